// Stand-in for part of a library's insides: an image writer and whether it is still in use.
package androidx.emoji2.text;

import android.media.ImageWriter;

import java.util.concurrent.atomic.AtomicBoolean;

public class WriterState {
    public final AtomicBoolean active = new AtomicBoolean(true);
    public ImageWriter writer;
}
