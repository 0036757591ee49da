// Stands in for the camera characteristics the app reads: one camera of the device and its lens facts.
package app.ui;

import android.util.Size;

import camera.CameraDescriptor;

public final class LensInfo implements CameraDescriptor {
    public final String id;
    public final boolean back;
    /** Focal length in mm. */
    public final float focalLength;
    /** Closest focus, in diopters. */
    public final float minFocusDistance;
    /** Largest frame the camera delivers. */
    public final Size maxSize;

    public LensInfo(String id, boolean back, float focalLength, float minFocusDistance, Size maxSize) {
        this.id = id;
        this.back = back;
        this.focalLength = focalLength;
        this.minFocusDistance = minFocusDistance;
        this.maxSize = maxSize;
    }

    @Override
    public String getCameraId() {
        return id;
    }

    @Override
    public String toString() {
        return id;
    }
}
