/*
 * Value key that pairs a lifecycle owner's hash with a camera identifier; equals and hashCode are
 * both built from the two fields.
 */
package androidx.camera.lifecycle;

import camera.CameraIdentifier;

public final class LifecycleCameraKey {
    public final CameraIdentifier cameraIdentifier;
    public final int lifecycleOwnerHash;

    public LifecycleCameraKey(int lifecycleOwnerHash, CameraIdentifier cameraIdentifier) {
        this.lifecycleOwnerHash = lifecycleOwnerHash;
        // Rejected here so that equals and hashCode can dereference the identifier without null
        // checks.
        if (cameraIdentifier == null) {
            throw new NullPointerException("Null cameraIdentifier");
        }
        this.cameraIdentifier = cameraIdentifier;
    }

    @Override
    public final boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (!(object instanceof LifecycleCameraKey)) {
            return false;
        }
        LifecycleCameraKey lifecycleCameraKey = (LifecycleCameraKey) object;
        if (this.lifecycleOwnerHash == lifecycleCameraKey.lifecycleOwnerHash && this.cameraIdentifier.equals(lifecycleCameraKey.cameraIdentifier)) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Multiplication wraps on int overflow: with an owner hash of 0, (0 ^ 1000003) * 1000003
        // gives -721379959, which is then XORed with the identifier's hash.
        return ((this.lifecycleOwnerHash ^ 1000003) * 1000003) ^ this.cameraIdentifier.hashCode();
    }

    @Override
    public final String toString() {
        return "Key{lifecycleOwnerHash=" + this.lifecycleOwnerHash + ", cameraIdentifier=" + this.cameraIdentifier + "}";
    }
}
