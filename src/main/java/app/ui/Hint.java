/*
 * Immutable pair of hint text and tone with value equality, which HintSmoother relies on to tell a
 * repeated hint from a new one.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;

// A guidance text together with its tone.
public final class Hint {
    public Hint(String str, Tone tone) {
        this.text = str;
        this.tone = tone;
    }

    public final String text;
    public final Tone tone;

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Hint)) {
            return false;
        }
        Hint hint = (Hint) o;
        if (!Intrinsics.areEqual(this.text, hint.text)) {
            return false;
        }
        if (this.tone != hint.tone) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Calls text.hashCode directly, so text must be non-null to hash, although equals accepts
        // null text through Intrinsics.areEqual.
        return this.tone.hashCode() + (this.text.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return "Hint(text=" + this.text + ", tone=" + this.tone + ")";
    }
}
