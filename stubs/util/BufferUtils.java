// Stand-in for part of the emoji library's insides (not served here): maps the fetched font file
// and hands it on as its emoji metadata.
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

    /** The emoji metadata of the font; this stand-in reads no font tables and hands the font back. */
    public static ByteBuffer readMetadata(ByteBuffer font) throws IOException {
        return font.duplicate();
    }
}
