// Stand-in for part of the camera library: a capture result's auto-exposure state.
package c0;

public enum r_2 {
    UNKNOWN, INACTIVE, SEARCHING, FLASH_REQUIRED, CONVERGED, LOCKED
}
