package app.ui

import android.net.Uri

import androidx.core.content.FileProvider

import com.lensbolt.app.MainActivity

import java.io.File
import java.net.URLDecoder
import java.security.MessageDigest

import kotlin.math.abs
import kotlin.math.roundToInt

import org.json.JSONObject

import transfer.ChunkSource

/**
 * Formatting and decision helpers for the scanner and transfer screens:
 * reading hints, guide geometry, transfer bookkeeping and file naming.
 */
internal object Geometry {
    /**
     * Text alone doesn't tell hints apart: POINT_NEUTRAL and POINT_WARN share text and differ only
     * in tone.
     */
    @JvmField val POINT_NEUTRAL = Hint("Point at the LensBolt screen", Tone.NEUTRAL)
    @JvmField val POINT_WARN = Hint("Point at the LensBolt screen", Tone.WARN)
    @JvmField val MOVE_CLOSER = Hint("Move closer: the square should fill the corners", Tone.WARN)
    @JvmField val SQUARE_UP = Hint("Square up to the screen", Tone.WARN)
    @JvmField val HOLD_STEADY = Hint("Hold steady", Tone.WARN)
    @JvmField val STEADY_GOOD = Hint("Hold steady", Tone.GOOD)
    @JvmField val READING = Hint("Reading…", Tone.GOOD)
    @JvmField val READING_OVERLAP = Hint(
        "Reading… two frames overlap in each picture: a slower sender rate helps (20 or 15 fps)",
        Tone.GOOD,
    )
    @JvmField val READING_TIMING = Hint("Reading… finding the screen's timing", Tone.GOOD)
    @JvmField val READING_FOCUSING = Hint("Reading… focusing", Tone.GOOD)
    @JvmField val READING_WARN = Hint("Reading…", Tone.WARN)
    @JvmField val READING_FOCUSING_WARN = Hint("Reading… focusing", Tone.WARN)
    @JvmField val HOLD_STEADY_FOCUSING = Hint("Hold steady: focusing", Tone.WARN)
    @JvmField val TOO_CLOSE = Hint("Too close to focus: move back a little", Tone.WARN)

    /** Sender rates the hints can recommend, slowest first. */
    @JvmField val SUPPORTED_FPS: IntArray = intArrayOf(15, 30, 60)

    /**
     * This is applyFileList's page size; each chunk request asks for at most this many entries.
     */
    private const val FILES_PER_MSG = 1000

    /**
     * Picks the reading hint. For a live frame: a skewed view asks to square
     * up, a frame with most codewords read says to hold steady, and otherwise
     * the hint walks through focus distance, cell size, skew, frame overlap and
     * edge softness. Without a live frame it reports blur or asks to point at
     * the screen.
     */
    @JvmStatic
    fun chooseHint(r: ReadingResult): Hint {
        if (r.fresh) {
            // A count of 0 or less is treated as complete. Otherwise 90% is enough: 900 of 1000
            // codewords.
            val complete = r.codewords <= 0L || r.codewordsOk >= r.codewords * 0.9
            val skew = edgeSpreadRatio(r.edges)
            // A strong skew, with the largest edge over 1.3 times the smallest, wins even over a
            // complete read. A milder skew over 1.15 is only checked after the focus and cell-size
            // checks.
            if (skew > 1.3) return SQUARE_UP
            if (complete) return STEADY_GOOD
            if (r.tooClose || looksTooClose(r)) return TOO_CLOSE
            val cellPx = r.cellPx
            // The minimum cell is 1.45 px (black-and-white with pitch above 1) or 2.45 px, plus
            // 10%. Cells under 1.595 or 2.695 px ask to move closer. A cell of 0 or less is
            // skipped.
            if (cellPx > 0.0 && cellPx < (if (r.bw && r.pitch > 1) 1.45 else 2.45) * 1.1) {
                return MOVE_CLOSER
            }
            if (skew > 1.15) return SQUARE_UP
            // From 15% frame mix on, the overlap hint shows, unless the phase is still being
            // fixed.
            if (r.mix >= 0.15) {
                return if (r.phaseFixing) READING_TIMING else READING_OVERLAP
            }
            // Soft edges mean the camera is still focusing.
            val soft = r.edgePx > 2.5
            if (r.steady) return if (soft) READING_FOCUSING else READING
            if (r.codewordsOk <= 0L) return if (soft) READING_FOCUSING_WARN else READING_WARN
            return if (soft) HOLD_STEADY_FOCUSING else HOLD_STEADY
        }
        val failure = r.failure
        // Only failures starting with TooBlurry or NoHeader give a steady or too-close hint; any
        // other failure falls through to the pointing hints.
        if (failure != null && (failure.startsWith("TooBlurry") || failure.startsWith("NoHeader"))) {
            return if (r.tooClose) TOO_CLOSE else HOLD_STEADY
        }
        if (r.receiving) return POINT_WARN
        return POINT_NEUTRAL
    }

    /** Large cells with edges much wider than a cell: the phone is too close to focus. */
    @JvmStatic
    fun looksTooClose(r: ReadingResult): Boolean {
        val cellPx = r.cellPx
        val edgePx = r.edgePx
        // This uses chooseHint's minimum cell, doubled: at least 2.9 or 4.9 px, with edges over
        // 1.4 times the cell. A 5 px cell with edges above 7 px qualifies. An edge of 0 or less
        // never counts.
        return edgePx > 0.0 &&
            cellPx >= (if (r.bw && r.pitch > 1) 1.45 else 2.45) * 2.0 &&
            edgePx > cellPx * 1.4
    }

    /** Ratio of the largest to the smallest edge; 1.0 when empty or not positive. */
    @JvmStatic
    fun edgeSpreadRatio(edges: DoubleArray): Double {
        val min = edges.minOrNull()
        if (min != null) {
            val max = edges.maxOrNull()
            // min > 0 guards the division, so a zero or negative edge gives 1.0. Edges of 200 and
            // 150 give 1.33, above the 1.3 square-up limit.
            if (max != null && min > 0.0) {
                return max / min
            }
        }
        return 1.0
    }

    /** Centered square with a side of 95% of the rect's shorter side. */
    @JvmStatic
    fun toSquare(b: RectFrame): RectFrame {
        // A 1000 by 600 rect gives a side of 570, centered on the rect's center.
        val side = minOf(b.right - b.left, b.bottom - b.top) * 0.95f
        val cx = (b.left + b.right) / 2f
        val cy = (b.top + b.bottom) / 2f
        return RectFrame(cx - side / 2f, cy - side / 2f, cx + side / 2f, cy + side / 2f)
    }

    /**
     * Largest rect of [dataAspect] (flipped for a portrait view) centered in
     * the view.
     */
    @JvmStatic
    fun fitAspect(viewW: Int, viewH: Int, dataAspect: Float): RectFrame {
        // A portrait view inverts the aspect. A 1080x1920 view with aspect 4/3 gets a = 0.75 and a
        // 1080x1440 rect starting at y = 240.
        val a = if (viewH > viewW) 1f / dataAspect else dataAspect
        var w = viewW.toFloat()
        var h = w / a
        // If the rect is too tall for the view, the height is fitted instead and the width
        // shrinks.
        if (h > viewH) { h = viewH.toFloat(); w = h * a }
        return RectFrame((viewW - w) / 2, (viewH - h) / 2, (viewW + w) / 2, (viewH + h) / 2)
    }

    /** The supported rate within 10% of [sent], or [sent] itself. */
    @JvmStatic
    fun nearestFps(sent: Double): Double =
        SUPPORTED_FPS.firstOrNull { abs(sent - it) <= it * 0.1 }?.toDouble() ?: sent

    /** Fastest supported fps not above the rate [sent] reads as; the slowest one if none is. */
    @JvmStatic
    fun suggestRate(sent: Double): Int {
        val effective = nearestFps(sent)
        // The epsilon keeps a rate equal to a supported one from being lost to rounding. 25 gives
        // 15, 28 gives 30, and anything under 15 still gives 15.
        return SUPPORTED_FPS.filter { it <= effective + 1e-9 }.maxOrNull()
            ?: SUPPORTED_FPS.min()
    }

    /**
     * Compares the sender's rate with what the camera reads, suggests a slower
     * sender rate when one is supported, and says how much longer reading takes.
     */
    @JvmStatic
    fun describeSpeed(sent: Double, captured: Double): String {
        val read = nearestFps(captured)
        val suggested = suggestRate(captured)
        val readWord = read.roundToInt()
        val sentWord = sent.roundToInt()
        val base = "The sender shows $sentWord fps; this camera reads $readWord."
        // Sent 60 and read 30 gives 2.0, "about twice as long". 60 at 15 gives "about 4 times". 30
        // at 25 gives "about 1.2 times".
        val ratio = sent / read
        var slower = if (ratio >= 2.5) "keep going: it will take about ${ratio.roundToInt()} times as long."
            else if (ratio >= 1.75) "keep going: it will take about twice as long."
            else "keep going: it will take about ${(ratio * 10).roundToInt() / 10.0} times as long."
        // A slower rate is offered only when it is below the sender's rate as read. The "keep
        // going" text then follows "or" in lowercase; otherwise it is capitalized.
        val needsSlower = suggested < nearestFps(sent) - 1e-9
        return if (needsSlower) "$base Set the sender to $suggested fps or $slower"
        else "$base ${slower.replaceFirstChar { it.uppercase() }}"
    }

    /** Size in B, KB, MB or GB (powers of 1024). */
    @JvmStatic
    fun formatBytes(b: Long): String = when {
        // String.format uses the default locale, so the decimal mark follows the device. 1536
        // bytes gives "2 KB".
        b >= 1_073_741_824L -> String.format("%.2f GB", b / 1_073_741_824.0)
        b >= 1_048_576L -> String.format("%.1f MB", b / 1_048_576.0)
        b >= 1_024L -> String.format("%.0f KB", b / 1_024.0)
        else -> "$b B"
    }

    @JvmStatic
    fun formatDuration(sec: Double): String {
        // Under a minute shows tenths. From 60 on it rounds to whole seconds: 75.4 gives 1:15, and
        // 3725 gives 1:02:05.
        if (sec < 60) return String.format("%.1f s", sec)
        val s = sec.roundToInt()
        return if (s >= 3600) String.format("%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60)
        else String.format("%d:%02d", s / 60, s % 60)
    }

    /**
     * Keeps about two thirds of [max] characters from the start of [s] and the
     * rest from its end, joined by an ellipsis, then appends [suffix].
     */
    @JvmStatic
    fun abbreviateMiddle(max: Int, s: String, suffix: String): String {
        // For max 10, keep is 7, so 7 leading and 3 trailing characters. The ellipsis is always
        // inserted, even when s is short.
        val keep = (max + 1) * 2 / 3
        return s.take(keep) + "…" + s.takeLast(max - keep) + suffix
    }

    @JvmStatic
    fun sha256Of(file: File): String = file.inputStream().use { stream ->
        val md = MessageDigest.getInstance("SHA-256")
        // Reading in 64 KB pieces keeps large files out of memory.
        val buffer = ByteArray(64 * 1024)
        while (true) {
            val read = stream.read(buffer)
            if (read < 0) break
            md.update(buffer, 0, read)
        }
        // The result is lowercase hex, 64 characters, the form applyFileList accepts for a
        // received row.
        md.digest().joinToString("") { "%02x".format(it) }
    }

    @JvmStatic
    fun toContentUri(activity: MainActivity, file: File): Uri =
        FileProvider.getUriForFile(activity, "com.lensbolt.app.files", file)

    @JvmStatic
    fun unsavedNotice(total: Int, saved: Int, saving: Int, replacing: Boolean): AskState? {
        val unsaved = total - saved
        // With nothing unsaved there is no notice.
        if (unsaved <= 0) return null
        val count = if (unsaved == 1) "1 file not saved yet" else "%,d files not saved yet".format(unsaved)
        // Total 5, saved 2 and saving 3 means all 3 unsaved files are being saved, so the notice
        // offers "Keep saving".
        if (saving >= unsaved) {
            return AskState(
                count,
                "LensBolt is still saving them. " +
                    if (replacing) "A new transfer stops that, and removes the files not saved."
                    else "Leaving now may stop that; the files not saved are removed the next time LensBolt starts.",
                "Keep saving", true,
            )
        }
        // This applies when only some files are saving: 5 unsaved with 2 saving adds " (2 are
        // being saved)" and offers "Save all".
        val different = when {
            saving <= 0 -> ""
            saving == 1 -> " (1 is being saved)"
            else -> " (%,d are being saved)".format(saving)
        }
        return AskState(
            count,
            "${if (unsaved == 1) "It is" else "They are"} only inside LensBolt$different. " +
                "Save ${if (unsaved == 1) "it" else "them"} to keep ${if (unsaved == 1) "it" else "them"}; " +
                if (replacing) "a new transfer removes ${if (unsaved == 1) "it" else "them"}."
                else "otherwise ${if (unsaved == 1) "it is" else "they are"} removed " +
                    "the next time LensBolt starts.",
            "Save all", false,
        )
    }

    @JvmStatic
    fun progressSummary(cur: Int, filesReceived: Int, failed: Int, bytesReceived: Long, totalSize: Long): String {
        // Until a file is counted, only the total size shows.
        if (filesReceived <= 0) return "Waiting for the file list · ${formatBytes(totalSize)}"
        val count = if (filesReceived == 1) "1 file" else "%,d files".format(filesReceived)
        // Capping at totalSize keeps the shown amount from passing the total.
        val bytes = formatBytes(minOf(bytesReceived, totalSize))
        val total = formatBytes(totalSize)
        // Example: "3 of 10 files · 5.0 MB of 20.0 MB", with " · 1 failed" appended when failed >
        // 0.
        val s = "%,d of $count · $bytes of $total".format(cur)
        return s + if (failed > 0) " · %,d failed".format(failed) else ""
    }

    /**
     * Non-null uris of [before] that are neither [excluding] nor among the
     * uris of [after], without duplicates. [excluding] is null when no save folder is kept.
     */
    @JvmStatic
    fun diffNames(before: List<HistoryItem>, after: List<HistoryItem>, excluding: String?): List<String> {
        // Example: before uris a, b, b, c, after b, excluding c gives [a].
        val afterKeys = after.mapNotNullTo(HashSet()) { it.uri }
        return before.mapNotNull { it.uri }.filter { it != excluding && it !in afterKeys }.distinct()
    }

    /** Appends " (2)", " (3)", … before the extension until the lowercase name is not in [taken]. */
    @JvmStatic
    fun uniqueName(base: String, taken: HashSet<String>): String {
        // The names in taken must already be lowercase; only the candidate is lowered. "Photo.JPG"
        // with "photo.jpg" taken gives "Photo (2).JPG".
        if (base.lowercase() !in taken) return base
        val dot = base.lastIndexOf('.')
        // With dot > 0, a name whose only dot is its first character, such as ".profile", gets "
        // (2)" at the end.
        val (stem, ext) = if (dot > 0) base.substring(0, dot) to base.substring(dot) else base to ""
        var n = 2
        while (true) {
            val c = "$stem ($n)$ext"
            if (c.lowercase() !in taken) return c
            n++
        }
    }

    /** Splits [hex] into lines of [charsPerLine] characters. */
    @JvmStatic
    fun chunkLines(hex: String, charsPerLine: Int): String =
        hex.toList().chunked(charsPerLine)
            .joinToString("\n") { it.joinToString("") }

    @JvmStatic
    fun describePath(path: String?, authority: String?, volumeName: String?): String {
        if (path == null || path.isBlank()) return "Folder"
        val olderForm = authority == "com.android.providers.downloads.documents" ||
            path == "downloads" || path.startsWith("msf:")
        // "raw:" document ids carry an absolute file path.
        if (path.startsWith("raw:")) {
            val parts = path.removePrefix("raw:").splitPath()
            return when {
                // "raw:/storage/emulated/0/Download/x" becomes "Internal storage › Download › x";
                // the third part is dropped.
                parts.size >= 3 && parts[0] == "storage" && parts[1] == "emulated" ->
                    (listOf("Internal storage") + parts.drop(3)).joinToString(" › ")
                // Any other volume under storage shows as SD card, without its id.
                parts.size >= 2 && parts[0] == "storage" ->
                    (listOf("SD card") + parts.drop(2)).joinToString(" › ")
                parts.isEmpty() -> "Internal storage"
                else -> parts.joinToString(" › ")
            }
        }
        // Downloads provider: add the folder name unless it is the Downloads root itself.
        if (olderForm) {
            val name = volumeName?.trim()
            val extra = name?.takeIf {
                it.isNotEmpty() && it != "Downloads" && it != "Download" && path != "downloads"
            }
            return (listOf("Downloads") + (if (extra != null) listOf(extra) else emptyList()))
                .joinToString(" › ")
        }
        // A path with no colon is not a volume:path id, so it is only capitalized.
        val separator = path.indexOf(':')
        if (separator < 0)
            return path.replaceFirstChar { it.uppercase() }

        val volume = path.substring(0, separator)
        // "primary:DCIM/Camera" becomes "Internal storage › DCIM › Camera". Any unknown volume
        // shows as SD card.
        val root = when (volume) {
            "primary" -> listOf("Internal storage")
            "home" -> listOf("Internal storage", "Documents")
            else -> listOf("SD card")
        }
        val rest = path.substring(separator + 1)
        return (root + rest.splitPath()).joinToString(" › ")
    }

    @JvmStatic
    fun String.splitPath(): List<String> = split('/').filter { it.isNotEmpty() }.map { part ->
        // Keep '+' literal; URLDecoder would turn it into a space.
        try {
            URLDecoder.decode(part.replace("+", "%2B"), "UTF-8")
        } catch (e: IllegalArgumentException) {
            // A malformed escape, such as a lone '%', keeps the raw part.
            part
        }
    }

    @JvmStatic
    fun offsetBy(rect: RectFrame, dx: Float, dy: Float): RectFrame =
        RectFrame(rect.left + dx, rect.top + dy, rect.right + dx, rect.bottom + dy)

    /** True when a positive [total] has been reached. */
    @JvmStatic
    fun isDone(cur: Long, total: Long): Boolean = total > 0L && cur >= total

    /**
     * Pages through the sender's file list [FILES_PER_MSG] entries at a time
     * and merges it into [into], bumping the table's [TransferTable.revision]
     * when a page changed anything.
     */
    @JvmStatic
    fun applyFileList(
        into: TransferTable,
        chunk: ChunkSource,
        current: GenerationCheckTask,
    ): WorkState {
        var start = 0
        do {
            // Checking before each page lets a superseded load stop between pages; anything but
            // true stops it.
            if (current.invoke() != true) return WorkState.STOPPED
            val s = chunk.chunk(start, FILES_PER_MSG)
                ?: return WorkState.BUSY
            if (s.isEmpty()) return WorkState.STOPPED
            val obj = JSONObject(s)
            val fm = into.shas
            val fe = into.failReasons
            // A negative total counts as 0 and empties the table.
            val total = obj.optInt("total", 0).coerceAtLeast(0)
            val prefix = into.count
            var changed = total != prefix
            // Resize the table to the new total; new entries count as waiting.
            if (total != prefix) {
                // Rows past the new total take their counts and bytes out before the arrays
                // shrink. When the table grows, this loop does nothing.
                for (i in total until prefix) {
                    val t = into.states[i].toInt()
                    into.counts[t]--; into.bytesByState[t] -= into.sizes[i]
                }
                // copyOf pads new rows with null names, size 0, state 0 (WAITING) and progress 0.
                // That is why counts[0] grows and bytesByState does not.
                into.names = into.names.copyOf(total)
                into.sizes = into.sizes.copyOf(total)
                into.states = into.states.copyOf(total)
                into.progress = into.progress.copyOf(total)
                // Reasons and digests of dropped rows go too, so map keys stay below count.
                fe.keys.removeAll { it >= total }
                fm.keys.removeAll { it >= total }
                if (total > prefix) into.counts[0] += total - prefix
                into.count = total
            }
            val offset = obj.optInt("offset", 0)
            val arr = obj.optJSONArray("files")
            if (arr != null) {
                val n = arr.length()
                for (i in 0 until n) {
                    val idx = offset + i
                    // The first index outside the table ends the page.
                    if (idx < 0 || idx >= into.count) break
                    // A non-object entry is skipped but still uses up its row index.
                    val o = arr.optJSONObject(i) ?: continue
                    // A missing or unknown state reads as WAITING.
                    val state = when (o.optString("state")) {
                        "received" -> FileState.RECEIVED
                        "receiving" -> FileState.RECEIVING
                        "failed" -> FileState.FAILED
                        else -> FileState.WAITING
                    }
                    val name = o.optString("name"); val size = o.optLong("size")
                    val progress = when (state) {
                        FileState.RECEIVING -> o.optDouble("progress", 0.0).toFloat()
                        FileState.RECEIVED -> 1f
                        else -> 0f
                    }
                    // A changed row moves its count and bytes from the old state to the new. A
                    // WAITING row of 100 bytes becoming RECEIVED at 120 does counts[0]-1,
                    // bytesByState[0]-100, counts[2]+1 and bytesByState[2]+120.
                    if (into.names[idx] != name || into.sizes[idx] != size ||
                        into.states[idx].toInt() != state.ordinal || into.progress[idx] != progress
                    ) {
                        val t = into.states[idx].toInt()
                        into.counts[t]--
                        into.bytesByState[t] -= into.sizes[idx]
                        into.names[idx] = name; into.sizes[idx] = size
                        into.states[idx] = state.ordinal.toByte()
                        into.progress[idx] = progress
                        into.counts[into.states[idx].toInt()]++
                        into.bytesByState[into.states[idx].toInt()] += into.sizes[idx]
                        changed = true
                    }
                    if (state == FileState.FAILED) {
                        // Keep the failure reason, if the sender gave one.
                        val reason = o.optString("reason", "").takeIf { it.isNotEmpty() }
                        // A failed row without a reason loses any old one.
                        if (reason != fe[idx]) {
                            if (reason == null) fe.remove(idx) else fe[idx] = reason
                            changed = true
                        }
                    } else if (fe.remove(idx) != null) {
                        changed = true
                    }
                    // Keep a well-formed SHA-256 only for received rows.
                    val sha = o.optString("sha256", "").lowercase().takeIf {
                        // The digest is lowered before the check, so an uppercase digest is kept
                        // in lowercase.
                        state == FileState.RECEIVED && it.length == 64 && it.all { c -> c in '0'..'9' || c in 'a'..'f' }
                    }
                    if (sha != fm[idx]) {
                        if (sha == null) fm.remove(idx) else fm[idx] = sha
                        changed = true
                    }
                }
            }
            // Each page that changed anything bumps the revision once.
            if (changed) into.revision += 1
            // The loop re-reads count, so the first page's total sets the page count: 2500 files
            // take pages at 0, 1000 and 2000.
            start += FILES_PER_MSG
        } while (start < into.count)
        return WorkState.DONE
    }
}
