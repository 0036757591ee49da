// Stand-in for part of the camera library: a capture result's auto-white-balance state.
package c0;

public enum s_2 {
    UNKNOWN, INACTIVE, METERING, CONVERGED, LOCKED
}
