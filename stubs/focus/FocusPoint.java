// Stands in for the camera library's metering point: a point of the preview in 0..1 coordinates.
package focus;

import android.util.Rational;

public final class FocusPoint {
    public float x;
    public float y;
    public Rational aspectRatio;
}
