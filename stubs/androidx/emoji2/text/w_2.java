// Stand-in for part of the emoji library's insides (emoji2 is not on the classpath): the loaded
// emoji metadata, a typeface and its metadata table.
package androidx.emoji2.text;

import android.graphics.Typeface;

import java.nio.ByteBuffer;

public final class w_2 {
    public final Typeface a;
    public final ByteBuffer b;

    public w_2(Typeface typeface, ByteBuffer metadata) {
        this.a = typeface;
        this.b = metadata;
    }
}
