// Stand-in for the app's native decoder library. It reads the frames of the sender stand-in
// (sender.SenderScreen, whose format is described there), writes what arrives under the store's
// folder, checks SHA-256, and answers status and file-list pages as JSON.
package com.lensbolt.app

import java.io.ByteArrayInputStream
import java.io.DataInputStream
import java.io.File
import java.io.RandomAccessFile
import java.security.MessageDigest
import java.util.BitSet
import java.util.zip.CRC32
import org.json.JSONArray
import org.json.JSONObject

object Native {
    private const val MAGIC = 0x4C425346
    private const val VERSION = 1
    private const val BLOCK = 256

    private val stores = HashMap<Long, Store>()
    private var nextId = 1L

    /** Opens a store that writes into its own folder under [dir]; returns its handle. */
    fun open(dir: String): Long = synchronized(stores) {
        val id = nextId++
        stores[id] = Store(File(dir, "s$id"))
        id
    }

    /** Reads one camera frame; an empty frame means nothing is in view. */
    fun feed(store: Long, data: ByteArray, timestampNanos: Long) {
        find(store)?.feed(data, timestampNanos)
    }

    fun status(store: Long): String = find(store)?.status() ?: "{}"

    /** One page of the file list, as ScanStatus.applyFileList reads it. */
    fun files(store: Long, offset: Int, count: Int): String = find(store)?.files(offset, count) ?: ""

    /** Frees the store and removes what it wrote. */
    fun close(store: Long) {
        synchronized(stores) { stores.remove(store) }?.close()
    }

    private fun find(store: Long): Store? = synchronized(stores) { stores[store] }

    private class RxFile(val name: String, val size: Long, val sha: ByteArray, val first: Int, val parts: Int) {
        var got = 0
        var state = "waiting"
        var reason: String? = null
        var hash: String? = null
        var out: RandomAccessFile? = null
    }

    private class Store(val dir: File) {
        var decoded = 0L
        var failed = 0L
        var colourSkipped = 0L
        var dataReads = 0L
        var codewords = 0
        var codewordsOk = 0
        var reads = 0
        var damaged = 0
        var mix = 0.0
        var lastError: String? = null
        var receiverError: String? = null

        // Geometry the sender wrote into its frames (see SenderScreen): a stand-in cannot measure
        // cell size, edge width or sharpness from a picture, so it reports those.
        var version = 0
        var colour = false
        var modulePx = 0
        var cellPx = 0.0
        var edgePx = 0.0
        var sharpness = 0.0
        var senderFps = 0.0

        var key: String? = null
        var batch = ""
        var streamSize = 0L
        var partCount = 0
        var parts = BitSet()
        var files = arrayOfNulls<RxFile>(0)
        var current = -1
        var bytesDone = 0L
        var onDisk = 0L
        var diskPeak = 0L
        var wrapped = false
        var lastPart = -1
        var rev = 0
        var batchError: String? = null
        var firstNanos = -1L
        var lastNanos = 0L
        var complete: File? = null
        var seconds = 0.0
        var sha: String? = null

        init {
            dir.deleteRecursively()
            dir.mkdirs()
        }

        @Synchronized
        fun feed(data: ByteArray, nanos: Long) {
            // Nothing in view: nothing sharp either (the app refocuses on a soft picture).
            if (data.size < 9) { sharpness = 0.0; return }
            val input = DataInputStream(ByteArrayInputStream(data))
            if (input.readInt() != MAGIC) return
            dataReads++
            reads++
            val v = input.readUnsignedByte()
            if (v != VERSION) {
                failed++
                damaged++
                codewords = 0
                codewordsOk = 0
                lastError = "version mismatch: sender v$v, receiver v$VERSION"
                return
            }
            val length = input.readInt()
            val blocks = (length + BLOCK - 1) / BLOCK
            if (length < 0 || 9 + length + 4 * blocks > data.size) {
                failed++
                damaged++
                lastError = "frame cut short"
                return
            }
            var ok = 0
            var headOk = false
            for (b in 0 until blocks) {
                val crc = CRC32()
                crc.update(data, 9 + b * BLOCK, minOf(BLOCK, length - b * BLOCK))
                if (crc.value.toInt() == DataInputStream(ByteArrayInputStream(data, 9 + length + 4 * b, 4)).readInt()) {
                    ok++
                    if (b == 0) headOk = true
                }
            }
            codewords = blocks
            codewordsOk = ok
            if (ok < blocks) {
                failed++
                damaged++
                lastError = "${blocks - ok} of $blocks codewords failed their CRC"
                // A frame whose head reads is still found and measured (a soft picture); its data is not taken.
                if (!headOk) return
            }
            val body = DataInputStream(ByteArrayInputStream(data, 9, length))
            val kind = body.readUnsignedByte()
            val isColour = body.readUnsignedByte() == 1
            if (isColour) {
                // The stand-in reads the black-and-white layer only.
                colourSkipped++
                return
            }
            decoded++
            version = v
            colour = isColour
            modulePx = body.readUnsignedByte()
            cellPx = body.readUnsignedShort() / 10.0
            edgePx = body.readUnsignedShort() / 10.0
            sharpness = body.readUnsignedShort().toDouble()
            senderFps = body.readUnsignedShort().toDouble()
            if (ok < blocks) return
            val batchName = body.readUTF()
            val size = body.readLong()
            val part = body.readInt()
            val count = body.readInt()
            if (complete != null) return
            if (firstNanos < 0) firstNanos = nanos
            lastNanos = nanos
            val k = "$batchName/$size/$count"
            if (k != key) start(k, batchName, size, count)
            if (kind == 1) {
                val n = body.readInt()
                for (i in 0 until n) {
                    val name = body.readUTF()
                    val fileSize = body.readLong()
                    val hash = ByteArray(32).also { body.readFully(it) }
                    known(i, n, name, fileSize, hash, body.readInt(), body.readInt())
                }
                return
            }
            val index = body.readInt()
            val n = body.readInt()
            val name = body.readUTF()
            val fileSize = body.readLong()
            val hash = ByteArray(32).also { body.readFully(it) }
            val chunkSize = body.readInt()
            val chunk = body.readInt()
            val bytes = ByteArray(body.readInt()).also { body.readFully(it) }
            val f = known(index, n, name, fileSize, hash, part - chunk, maxOf(1, ((fileSize + chunkSize - 1) / chunkSize).toInt()))
            if (parts.get(part)) {
                // A part read before, other than the one just read (a camera faster than the
                // sender sees each frame twice): the carousel came round with parts missing.
                if (part != lastPart) wrapped = true
                return
            }
            lastPart = part
            if (f.state != "waiting" && f.state != "receiving") return
            val target = target(f)
            try {
                val out = f.out ?: RandomAccessFile(target, "rw").also { f.out = it }
                val before = out.length()
                out.seek(chunk.toLong() * chunkSize)
                out.write(bytes)
                onDisk += out.length() - before
                diskPeak = maxOf(diskPeak, onDisk)
            } catch (e: Exception) {
                if (batch.isEmpty()) receiverError = "Could not write ${f.name}: ${e.message}"
                else {
                    f.state = "failed"
                    f.reason = e.message ?: "could not write"
                    rev++
                    finishIfDone()
                }
                return
            }
            parts.set(part)
            bytesDone += bytes.size
            f.got++
            if (f.state == "waiting") rev++
            f.state = "receiving"
            current = index
            if (f.got == f.parts) {
                f.out?.close()
                f.out = null
                val actual = hex(MessageDigest.getInstance("SHA-256").digest(target.readBytes()))
                if (actual == hex(f.sha)) {
                    f.state = "received"
                    f.hash = actual
                } else {
                    f.state = "failed"
                    f.reason = "SHA-256 mismatch"
                }
                rev++
                finishIfDone()
            }
        }

        fun start(k: String, batchName: String, size: Long, count: Int) {
            for (f in files) f?.out?.close()
            key = k
            batch = batchName
            streamSize = size
            partCount = count
            parts = BitSet(count)
            files = arrayOfNulls(0)
            current = -1
            bytesDone = 0
            wrapped = false
            lastPart = -1
            rev++
            if (batch.isNotEmpty() && !File(dir, batch).isDirectory && !File(dir, batch).mkdirs()) batchError = "Could not make the folder $batch"
        }

        fun known(index: Int, count: Int, name: String, size: Long, hash: ByteArray, first: Int, n: Int): RxFile {
            if (files.size != count) {
                files = files.copyOf(count)
                rev++
            }
            return files[index] ?: RxFile(name, size, hash, first, n).also {
                files[index] = it
                rev++
            }
        }

        fun target(f: RxFile): File = if (batch.isEmpty()) File(dir, f.name) else File(File(dir, batch), f.name)

        fun finishIfDone() {
            if (files.any { it == null || it.state == "waiting" || it.state == "receiving" }) return
            complete = if (batch.isEmpty()) target(files[0]!!) else File(dir, batch)
            seconds = (lastNanos - firstNanos) / 1e9
            if (batch.isEmpty()) sha = files[0]!!.hash
        }

        fun missing(): String? {
            if (!wrapped || complete != null || partCount == 0) return null
            val words = ArrayList<String>()
            var p = parts.nextClearBit(0)
            while (p < partCount) {
                val end = minOf(parts.nextSetBit(p).let { if (it < 0) partCount else it }, partCount) - 1
                words.add(if (end == p) "$p" else "$p-$end")
                p = parts.nextClearBit(end + 1)
            }
            // Only a short list is worth typing.
            return if (words.isEmpty() || words.size > 12) null else words.joinToString(" ")
        }

        @Synchronized
        fun status(): String {
            if (reads > 0) mix = damaged.toDouble() / reads
            reads = 0
            damaged = 0
            val o = JSONObject()
            o.put("decoded", decoded).put("failed", failed).put("colour_skipped", colourSkipped)
            o.put("data_reads", dataReads).put("codewords", codewords).put("codewords_ok", codewordsOk)
            o.put("mix", mix)
            if (decoded > 0) {
                o.put("format", "${modulePx}px ${if (colour) "colour" else "bw"} v$version")
                o.put("cell_px", cellPx).put("edge_px", edgePx).put("sharpness", sharpness).put("sender_fps", senderFps)
            }
            if (key != null) {
                val cur = files.getOrNull(current)
                o.put("filename", if (batch.isNotEmpty()) batch else cur?.name)
                o.put("bytes_done", bytesDone)
                o.put("received_bytes", files.sumOf { if (it?.state == "received") it.size else 0L })
                o.put("stream_size", streamSize)
                val elapsed = (lastNanos - firstNanos) / 1e9
                o.put("mbit_per_s", if (elapsed > 0) bytesDone * 8 / 1e6 / elapsed else 0.0)
                o.put("disk_peak", diskPeak)
            }
            o.put("last_error", lastError)
            if (batch.isNotEmpty()) {
                val b = JSONObject()
                b.put("name", batch).put("dir", File(dir, batch).path).put("files", files.size)
                b.put("received", files.count { it?.state == "received" })
                b.put("failed", files.count { it?.state == "failed" })
                b.put("receiving", current).put("rev", rev)
                b.put("error", batchError)
                o.put("batch", b)
            }
            val done = complete
            if (done != null) {
                o.put("complete", done.path).put("seconds", seconds).put("sha256", sha)
            }
            o.put("receiver_error", receiverError)
            val words = missing()
            if (words != null) {
                o.put("finish_words", words)
                o.put("finish_parts", "${partCount - parts.cardinality()} of $partCount parts missing")
            }
            return o.toString()
        }

        @Synchronized
        fun files(offset: Int, count: Int): String {
            val list = JSONArray()
            for (i in offset until minOf(files.size, offset + count)) {
                val f = files[i]
                val o = JSONObject()
                if (f != null) {
                    o.put("name", f.name).put("size", f.size).put("state", f.state)
                    if (f.state == "receiving") o.put("progress", f.got.toDouble() / f.parts)
                    o.put("reason", f.reason).put("sha256", f.hash)
                } else o.put("name", "").put("size", 0).put("state", "waiting")
                list.put(o)
            }
            return JSONObject().put("offset", offset).put("total", files.size).put("files", list).toString()
        }

        @Synchronized
        fun close() {
            for (f in files) f?.out?.close()
            dir.deleteRecursively()
        }
    }

    private fun hex(bytes: ByteArray): String = bytes.joinToString("") { "%02x".format(it) }
}
