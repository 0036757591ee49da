package app.ui;

import com.lensbolt.app.MainActivity;
import kotlin.jvm.internal.Intrinsics;
import kotlin.math.MathKt;
import kotlin.ranges.RangesKt;

public final class ExposureController {
    public final CameraSession camera;
    public final boolean enabled;
    public final b0.g_2 listener;
    public final Object lock;
    public SettlingTracker runningRequest;
    public Double lastValue;
    public long lastTime;
    public double lastTarget;
    public double stepSize;
    public boolean active;
    public boolean settled;
    public boolean wideSwing;
    public int steps;

    public ExposureController(CameraSession cam, boolean z, int i, b0.g_2 listener) {
        Intrinsics.checkNotNullParameter(cam, "cam");
        this.camera = cam;
        this.enabled = z;
        this.listener = listener;
        this.lock = new Object();
        this.settled = true;
        // Initial step size is 100/3; the compensation cap is half of it.
        this.stepSize = 33.333333333333336d;
        this.active = true;
        this.steps = i;
    }

    public final void reset() {
        synchronized (this.lock) {
            this.runningRequest = null;
            // Clears pending state under the lock so a late result cannot be matched to a
            // cancelled request.
            this.lastValue = null;
            ((MainActivity) this.camera.activity).applyFpsRange();
        }
    }

    public final void onResult(SettlingTracker settlingTracker) {
        synchronized (this.lock) {
            // A result for a request that was reset or replaced since is stale and is dropped.
            if (this.runningRequest != settlingTracker) {
                return;
            }
            ((MainActivity) this.camera.activity).applyFpsRange();
            // A fallback result disables further active stepping until a later non-fallback result.
            this.active = !settlingTracker.fallbackUsed;
            this.runningRequest = null;
            if (settlingTracker.fallbackUsed) {
                if (settlingTracker.exact) {
                    this.settled = false;
                }
                // Drift beyond 20 in either direction marks a wide swing, which later skips requests
                // that are not allowed.
                if (Math.abs(settlingTracker.drift) > 20.0d) {
                    this.wideSwing = true;
                }
            } else if (!settlingTracker.overshot && Math.abs(settlingTracker.drift) >= 1.0d) {
                double d = this.lastTarget;
                if (d > 0.0d) {
                    // The new step count is drift over the last target, rounded and clamped to 1..12.
                    int m = RangesKt.coerceIn(MathKt.roundToInt(settlingTracker.drift / d), 1, 12);
                    if (m != this.steps) {
                        this.steps = m;
                        this.listener.invoke(Integer.valueOf(m));
                    }
                }
            }
            this.lastValue = Double.valueOf(settlingTracker.drift);
        }
    }

    public final void requestCompensation(double d, boolean z, long j) {
        synchronized (this.lock) {
            this.lastValue = null;
            this.lastTime = j;
            boolean z2 = this.enabled && this.settled && z;
            // When not allowed and swinging wide, a zero value is recorded and no request is made.
            if (!z2 && this.wideSwing) {
                this.lastValue = Double.valueOf(0.0d);
            } else {
                int i = this.steps;
                double dS;
                if (i <= 0) {
                    // A step count of zero or less uses a fixed target of 8.
                    dS = 8.0d;
                } else {
                    dS = d / i;
                    double d3 = this.stepSize / 2;
                    if (0.3d > d3) {
                        // Fails when half the step size drops below 0.3, leaving no valid range.
                        throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum " + d3
                                + " is less than minimum 0.3.");
                    }
                    // Keeps the target within [0.3, half the step size]; for example 10 over 4
                    // steps gives 2.5.
                    if (dS < 0.3d) {
                        dS = 0.3d;
                    } else if (dS > d3) {
                        dS = d3;
                    }
                }
                this.runningRequest = new SettlingTracker(this.stepSize, z2);
                this.lastTarget = dS;
                // Only an allowed request changes exposure; others reset it but still record a
                // tracker.
                if (z2) {
                    this.camera.applyExposure(dS);
                } else {
                    this.camera.resetExposure();
                }
            }
        }
    }
}
