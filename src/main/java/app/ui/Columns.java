/*
 * Immutable value holding four integer bounds and two frames, compared field by field, so two
 * instances with equal numbers and equal frames count as the same.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;

public final class Columns {
    /**
     * The fifth argument is stored as image and the sixth as guide, and no argument is validated
     * here.
     */
    public Columns(int colLeft, int colRight, int detLeft, int detRight, RectFrame rectFrame,
                   RectFrame rectFrame2) {
        this.colLeft = colLeft;
        this.colRight = colRight;
        this.detLeft = detLeft;
        this.detRight = detRight;
        this.image = rectFrame;
        this.guide = rectFrame2;
    }

    public final int colLeft;
    public final int colRight;
    public final int detLeft;
    public final int detRight;
    public final RectFrame image;
    public final RectFrame guide;

    /**
     * The integer bounds are checked first and the frames last, so a mismatch in the cheap
     * comparisons returns before frame equality runs.
     */
    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Columns)) {
            return false;
        }
        Columns columns = (Columns) o;
        if (this.colLeft != columns.colLeft) {
            return false;
        }
        if (this.colRight != columns.colRight) {
            return false;
        }
        if (this.detLeft != columns.detLeft) {
            return false;
        }
        if (this.detRight != columns.detRight) {
            return false;
        }
        // Frames are compared through Intrinsics.areEqual, while hashCode calls image.hashCode() and
        // guide.hashCode() directly, so both frames must be non-null when hashed.
        if (!Intrinsics.areEqual(this.image, columns.image)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.guide, columns.guide)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Folds the same six fields that equals checks, with multiplier 31, so equal instances
        // give equal hashes.
        int hashCode = ((Integer.hashCode(this.colLeft) * 31) + Integer.hashCode(this.colRight)) * 31;
        return ((this.guide.hashCode() + ((this.image.hashCode() + ((((hashCode + Integer.hashCode(this.detLeft)) * 31) + Integer.hashCode(this.detRight)) * 31)) * 31))) + 0;
    }

    @Override
    public final String toString() {
        // Prints every field in declaration order, using each frame's own toString for its text.
        return "Columns(colLeft=" + this.colLeft + ", colRight=" + this.colRight + ", detLeft=" + this.detLeft + ", detRight=" + this.detRight + ", image=" + this.image + ", guide=" + this.guide + ")";
    }
}
