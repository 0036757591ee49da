// Stand-in for part of the camera library: a capture result's auto-exposure state.
package capture;

public enum AeState {
    UNKNOWN, INACTIVE, SEARCHING, FLASH_REQUIRED, CONVERGED, LOCKED
}
