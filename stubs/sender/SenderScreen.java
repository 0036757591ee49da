// Stand-in for the sender's screen (the computer that shows the animated code). It cuts a file or a
// folder (a batch) into frames in a small format of the stand-ins' own, read by the decoder
// stand-in com.lensbolt.app.Native, and loops over them like a carousel at its frame rate.
package sender;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.CRC32;

/**
 * Frame layout (big-endian):
 * magic int "LBSF", version byte, body length int, body, then one CRC32 per 256-byte block of the
 * body (the decoder counts those blocks as its codewords).
 * Body: kind byte (0 data, 1 manifest), colour byte (0 bw, 1 colour), module px byte, cell px x10
 * short, edge px x10 short, sharpness short, fps short, batch name (UTF, "" for one file), stream
 * size long, part index int (-1 for the manifest), part count int, then
 * data: file index int, file count int, file name UTF, file size long, SHA-256 32 bytes,
 * chunk size int, chunk index int, chunk length int, chunk bytes;
 * manifest: file count int, then per file: name UTF, size long, SHA-256 32 bytes, first part int,
 * part count int.
 */
public final class SenderScreen {
    public static final int MAGIC = 0x4C425346;
    public static final int VERSION = 1;
    public static final int CHUNK = 2048;
    public static final int BLOCK = 256;

    /** What the camera points at; null when nothing is in view. */
    public static volatile SenderScreen inView;

    // What the sender's renderer writes into each frame; the decoder stand-in cannot measure
    // geometry, so it reports these (module size on the screen, cell and edge width in camera
    // pixels, sharpness).
    public int version = VERSION;
    public boolean colour;
    public int modulePx = 4;
    public double cellPx = 5.2;
    public double edgePx = 1.2;
    public int sharpness = 40;

    private final int fps;
    private final String batch;
    private final File[] files;
    private final long[] sizes;
    private final byte[][] shas;
    private final int[] firstPart;
    private final int partCount;
    private final long streamSize;
    // Parts still shown; all of them until finish words are typed.
    private int[] shown;

    public SenderScreen(File fileOrFolder, int fps) {
        this.fps = fps;
        File[] list;
        if (fileOrFolder.isDirectory()) {
            list = fileOrFolder.listFiles(File::isFile);
            Arrays.sort(list);
            batch = fileOrFolder.getName();
        } else {
            list = new File[]{fileOrFolder};
            batch = "";
        }
        files = list;
        sizes = new long[list.length];
        shas = new byte[list.length][];
        firstPart = new int[list.length];
        int parts = 0;
        long total = 0;
        for (int i = 0; i < list.length; i++) {
            sizes[i] = list[i].length();
            shas[i] = sha256(list[i]);
            firstPart[i] = parts;
            parts += chunks(sizes[i]);
            total += sizes[i];
        }
        partCount = parts;
        streamSize = total;
        shown = new int[parts];
        for (int p = 0; p < parts; p++) shown[p] = p;
    }

    public int fps() {
        return fps;
    }

    /** Frames in one turn of the carousel: a batch starts with its manifest. */
    public int frameCount() {
        return shown.length + (batch.isEmpty() ? 0 : 1);
    }

    /** The frame shown at that time. */
    public byte[] frameAt(long uptimeMillis) {
        int n = (int) ((uptimeMillis * fps / 1000) % frameCount());
        if (!batch.isEmpty()) {
            if (n == 0) return manifest();
            n--;
        }
        return part(shown[n]);
    }

    /**
     * What the user types on the sender to finish faster: the parts the receiver still misses,
     * as numbers and ranges ("4 9-12"); from then on only those parts are shown.
     */
    public void type(String finishWords) {
        List<Integer> parts = new ArrayList<>();
        for (String word : finishWords.trim().split("\\s+")) {
            int dash = word.indexOf('-');
            int from = Integer.parseInt(dash < 0 ? word : word.substring(0, dash));
            int to = dash < 0 ? from : Integer.parseInt(word.substring(dash + 1));
            for (int p = from; p <= to && p < partCount; p++) parts.add(p);
        }
        int[] next = new int[parts.size()];
        for (int i = 0; i < next.length; i++) next[i] = parts.get(i);
        shown = next;
    }

    private static int chunks(long size) {
        return (int) Math.max(1, (size + CHUNK - 1) / CHUNK);
    }

    private DataOutputStream head(ByteArrayOutputStream body, int kind, int part) throws IOException {
        DataOutputStream out = new DataOutputStream(body);
        out.writeByte(kind);
        out.writeByte(colour ? 1 : 0);
        out.writeByte(modulePx);
        out.writeShort((int) Math.round(cellPx * 10));
        out.writeShort((int) Math.round(edgePx * 10));
        out.writeShort(sharpness);
        out.writeShort(fps);
        out.writeUTF(batch);
        out.writeLong(streamSize);
        out.writeInt(part);
        out.writeInt(partCount);
        return out;
    }

    private byte[] manifest() {
        try {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            DataOutputStream out = head(body, 1, -1);
            out.writeInt(files.length);
            for (int i = 0; i < files.length; i++) {
                out.writeUTF(files[i].getName());
                out.writeLong(sizes[i]);
                out.write(shas[i]);
                out.writeInt(firstPart[i]);
                out.writeInt(chunks(sizes[i]));
            }
            return seal(body.toByteArray());
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private byte[] part(int part) {
        int i = files.length - 1;
        while (firstPart[i] > part) i--;
        int chunk = part - firstPart[i];
        try {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            DataOutputStream out = head(body, 0, part);
            out.writeInt(i);
            out.writeInt(files.length);
            out.writeUTF(files[i].getName());
            out.writeLong(sizes[i]);
            out.write(shas[i]);
            out.writeInt(CHUNK);
            out.writeInt(chunk);
            // The content is read when shown, as a sender reads the file it sends.
            byte[] bytes = new byte[(int) Math.min(CHUNK, sizes[i] - (long) chunk * CHUNK)];
            try (RandomAccessFile in = new RandomAccessFile(files[i], "r")) {
                in.seek((long) chunk * CHUNK);
                in.readFully(bytes);
            }
            out.writeInt(bytes.length);
            out.write(bytes);
            return seal(body.toByteArray());
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private byte[] seal(byte[] body) throws IOException {
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(frame);
        out.writeInt(MAGIC);
        out.writeByte(version);
        out.writeInt(body.length);
        out.write(body);
        for (int at = 0; at < body.length; at += BLOCK) {
            CRC32 crc = new CRC32();
            crc.update(body, at, Math.min(BLOCK, body.length - at));
            out.writeInt((int) crc.getValue());
        }
        return frame.toByteArray();
    }

    private static byte[] sha256(File file) {
        try (InputStream in = Files.newInputStream(file.toPath())) {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] buffer = new byte[65536];
            for (int n; (n = in.read(buffer)) > 0; ) digest.update(buffer, 0, n);
            return digest.digest();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
