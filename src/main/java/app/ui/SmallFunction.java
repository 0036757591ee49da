package app.ui;

import com.lensbolt.app.Native;

import java.io.File;
import java.util.Locale;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Small functions, picked by kind: 3 a file action's label, 4 opens a decoder store on a folder
 * (File to Long handle), 5 closes a store (Long handle), 11 a byte as two hex digits, 13 a
 * SHA-256 chunk as it is read out (its characters spaced).
 */
public final class SmallFunction implements Function1 {
    public final int kind;

    public SmallFunction(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object value) {
        switch (kind) {
            case 3:
                return ((FileAction) value).label;
            case 4:
                // The handle comes back boxed as a Long, the same form kind 5 takes.
                return Long.valueOf(Native.INSTANCE.open(((File) value).getPath()));
            case 5:
                Native.INSTANCE.close(((Number) value).longValue());
                return Unit.INSTANCE;
            case 11:
                // Only the low 8 bits count, and a negative byte prints unsigned: -1 gives "ff"
                // and 300 gives "2c".
                return String.format(Locale.ROOT, "%02x", Byte.valueOf(((Number) value).byteValue()));
            // Every kind not listed above, 13 included, ends up here.
            default: {
                // Example: "ab12" becomes "a b 1 2"; an empty or one-character chunk comes back
                // unchanged.
                String chunk = String.valueOf(value);
                StringBuilder spaced = new StringBuilder();
                for (int i = 0; i < chunk.length(); i++) {
                    if (i > 0) {
                        spaced.append(' ');
                    }
                    spaced.append(chunk.charAt(i));
                }
                return spaced.toString();
            }
        }
    }
}
