// Stand-in for part of the camera library: the identity of a (possibly logical) camera, made of
// its camera ids.
package camera;

import java.util.List;

public final class CameraIdentifier {
    public final List ids;
    public final Object compatId;

    public CameraIdentifier(List ids, Object compatId) {
        this.ids = ids;
        this.compatId = compatId;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CameraIdentifier)) {
            return false;
        }
        CameraIdentifier other = (CameraIdentifier) o;
        return ids.equals(other.ids) && java.util.Objects.equals(compatId, other.compatId);
    }

    @Override
    public int hashCode() {
        return ids.hashCode() * 31 + java.util.Objects.hashCode(compatId);
    }

    @Override
    public String toString() {
        return "CameraIdentifier" + ids;
    }
}
