// Stand-in for part of the emoji library's insides (emoji2 is not on the classpath): the loaded
// emoji metadata, a typeface and its metadata table.
package androidx.emoji2.text;

import android.graphics.Typeface;

import java.nio.ByteBuffer;

public final class MetadataRepo {
    public final Typeface typeface;
    public final ByteBuffer metadata;

    public MetadataRepo(Typeface typeface, ByteBuffer metadata) {
        this.typeface = typeface;
        this.metadata = metadata;
    }
}
