/*
 * Immutable snapshot of one incoming file for the screen, with value equality over all ten fields,
 * so two statuses built from the same values compare equal and hash alike.
 */
package app.ui;

import java.util.Objects;

/**
 * A file coming in: its name, bytes done of total, speed, seconds left (-1 unknown), the hint,
 * whether it is finishing, the finish words and parts (or null), and the batch progress line (null
 * for a single file).
 */
public final class ReceivingStatus extends ScanStatus {
    public final String name;
    public final long done;
    public final long total;
    public final double mbit;
    public final long secondsLeft;
    public final Hint hint;
    public final boolean finishing;
    public final String words;
    public final String parts;
    public final String batch;

    public ReceivingStatus(String name, long done, long total, double mbit, long secondsLeft, Hint hint,
            boolean finishing, String words, String parts, String batch) {
        this.name = name;
        this.done = done;
        this.total = total;
        this.mbit = mbit;
        this.secondsLeft = secondsLeft;
        this.hint = hint;
        this.finishing = finishing;
        this.words = words;
        this.parts = parts;
        this.batch = batch;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // instanceof also rejects null, so equals(null) is false.
        if (!(o instanceof ReceivingStatus)) {
            return false;
        }
        ReceivingStatus r = (ReceivingStatus) o;
        // mbit goes through Double.compare rather than ==, so two NaN speeds count as equal while
        // 0.0 and -0.0 do not; the nullable fields and hint use Objects.equals, so two nulls
        // match.
        return Objects.equals(name, r.name) && done == r.done && total == r.total
                && Double.compare(mbit, r.mbit) == 0 && secondsLeft == r.secondsLeft
                && Objects.equals(hint, r.hint) && finishing == r.finishing && Objects.equals(words, r.words)
                && Objects.equals(parts, r.parts) && Objects.equals(batch, r.batch);
    }

    @Override
    public final int hashCode() {
        // Covers the same ten fields as equals, so equal statuses get equal hashes; the primitives
        // are boxed here, and Double.hashCode agrees with the Double.compare used in equals, NaN
        // included.
        return Objects.hash(name, done, total, mbit, secondsLeft, hint, finishing, words, parts, batch);
    }

    @Override
    public final String toString() {
        // Every field is printed, and a null field shows as the word null.
        return "Receiving(name=" + name + ", done=" + done + ", total=" + total + ", mbit=" + mbit
                + ", secondsLeft=" + secondsLeft + ", hint=" + hint + ", finishing=" + finishing + ", words=" + words
                + ", parts=" + parts + ", batch=" + batch + ")";
    }
}
