/*
 * Immutable four-edge rectangle with value equality, so two frames with the same edges compare
 * equal and hash alike.
 */
package app.ui;

/** A rectangle in view pixels, as the guide geometry computes it. */
public final class RectFrame {
    public final float left;
    public final float top;
    public final float right;
    public final float bottom;

    public RectFrame(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof RectFrame)) {
            return false;
        }
        RectFrame r = (RectFrame) o;
        // Float.compare treats NaN as equal to NaN and 0.0f as unlike -0.0f, unlike ==, so a frame
        // with a NaN edge still equals itself.
        return Float.compare(left, r.left) == 0 && Float.compare(top, r.top) == 0
                && Float.compare(right, r.right) == 0 && Float.compare(bottom, r.bottom) == 0;
    }

    @Override
    public final int hashCode() {
        // Folds the edges in order left, top, right, bottom with the factor 31; edges equal under
        // Float.compare give equal Float.hashCode values, matching equals.
        return ((Float.hashCode(left) * 31 + Float.hashCode(top)) * 31 + Float.hashCode(right)) * 31 + Float.hashCode(bottom);
    }

    @Override
    public final String toString() {
        return "RectFrame(left=" + left + ", top=" + top + ", right=" + right + ", bottom=" + bottom + ")";
    }
}
