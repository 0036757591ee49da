// Stand-in for part of the camera library: a capture result's auto-white-balance state.
package capture;

public enum AwbState {
    UNKNOWN, INACTIVE, METERING, CONVERGED, LOCKED
}
