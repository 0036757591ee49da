package app.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

/**
 * Shows a hex digest in a fixed-width face, 16 digits to a line, so the lines line up.
 */
public final class HexTextView extends TextView {
    public HexTextView(Context context) {
        super(context);
        setTypeface(Typeface.MONOSPACE);
    }

    public final void setHex(String hex) {
        // A 64-digit SHA-256 becomes four lines of 16.
        setText(Geometry.chunkLines(hex, 16));
    }
}
