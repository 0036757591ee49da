// Stand-in for part of the emoji library's insides (not served here): maps the fetched font file
// and finds its emoji metadata (the OpenType 'meta' table).
package util;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

public final class BufferUtils {
    private BufferUtils() {
    }

    /** Maps the file at uri read-only; null when it cannot be opened. */
    public static MappedByteBuffer mapFile(Context context, Uri uri) {
        try (ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(uri, "r")) {
            if (pfd == null) {
                return null;
            }
            try (FileInputStream in = new FileInputStream(pfd.getFileDescriptor())) {
                FileChannel channel = in.getChannel();
                return channel.map(FileChannel.MapMode.READ_ONLY, 0, channel.size());
            }
        } catch (IOException e) {
            return null;
        }
    }

    /** The font's 'meta' table, read from its table directory. */
    public static ByteBuffer readMetadata(ByteBuffer font) throws IOException {
        ByteBuffer b = font.duplicate();
        int tables = b.getShort(4) & 0xffff;
        for (int i = 0; i < tables; i++) {
            int record = 12 + i * 16;
            if (b.getInt(record) == 0x6d657461) {
                int offset = b.getInt(record + 8);
                int length = b.getInt(record + 12);
                b.position(offset);
                b.limit(offset + length);
                return b.slice();
            }
        }
        throw new IOException("Cannot read metadata.");
    }
}
