// Stands in for the camera library's focus-and-metering action (and its builder): where to focus,
// and after how long the camera goes back to continuous focus (0: held until cancelled).
package focus;

public final class FocusMeteringConfig {
    public final FocusPoint point;
    public long autoCancelMs;

    public FocusMeteringConfig(FocusPoint point) {
        this.point = point;
    }

    public FocusMeteringConfig(FocusMeteringConfig builder) {
        this.point = builder.point;
        this.autoCancelMs = builder.autoCancelMs;
    }
}
