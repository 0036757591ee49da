/*
 * Runs exposure compensation for a CameraSession. requestCompensation turns a shift into a
 * per-step target, then either applies it or resets exposure, and records a new SettlingTracker as
 * the running request. onResult accepts only that tracker. It updates the active, settled and
 * wideSwing flags, may re-derive steps and report them to listener, and stores the measured drift.
 * reset drops the running request. All state changes happen under lock, and both reset and
 * onResult re-apply the activity's fps range.
 */
package app.ui;

import com.lensbolt.app.MainActivity;
import kotlin.jvm.internal.Intrinsics;
import kotlin.math.MathKt;
import kotlin.ranges.RangesKt;

public final class ExposureController {
    public final CameraSession camera;
    public final boolean enabled;
    public final SmallCallback listener;
    public final Object lock;
    public SettlingTracker runningRequest;
    public Double measuredShift;
    public long lastTime;
    public double lastTarget;
    public double framePeriodMs;
    public boolean active;
    public boolean settled;
    public boolean wideSwing;
    public int steps;

    public ExposureController(CameraSession camera, boolean enabled, int steps, SmallCallback listener) {
        Intrinsics.checkNotNullParameter(camera, "camera");
        this.camera = camera;
        this.enabled = enabled;
        this.listener = listener;
        this.lock = new Object();
        // settled starts true, so the first request can apply compensation when enabled and
        // exposure is known.
        this.settled = true;
        // Initial frame period is 100/3 ms; the compensation cap is half of it.
        this.framePeriodMs = 33.333333333333336d;
        this.active = true;
        this.steps = steps;
    }

    public final void reset() {
        synchronized (this.lock) {
            this.runningRequest = null;
            this.measuredShift = null;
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
            // active becomes false whenever the tracker fell back.
            this.active = !settlingTracker.fallbackUsed;
            this.runningRequest = null;
            if (settlingTracker.fallbackUsed) {
                // An exact fallback clears settled, and allowed in requestCompensation needs
                // settled, so later requests reset exposure instead of applying it.
                if (settlingTracker.exact) {
                    this.settled = false;
                }
                // A drift beyond ±20 sets wideSwing; later disallowed requests then report a shift
                // of 0 without creating a tracker.
                if (Math.abs(settlingTracker.drift) > 20.0d) {
                    this.wideSwing = true;
                }
            } else if (!settlingTracker.overshot && Math.abs(settlingTracker.drift) >= 1.0d) {
                double d = this.lastTarget;
                if (d > 0.0d) {
                    int m = RangesKt.coerceIn(MathKt.roundToInt(settlingTracker.drift / d), 1, 12);
                    if (m != this.steps) {
                        this.steps = m;
                        this.listener.invoke(Integer.valueOf(m));
                    }
                }
            }
            // Every accepted result stores its drift, including fallback results.
            this.measuredShift = Double.valueOf(settlingTracker.drift);
        }
    }

    public final void requestCompensation(double shiftMs, boolean exposureKnown, long now) {
        synchronized (this.lock) {
            // Cleared first, so a reader cannot see the previous result while this request is
            // pending.
            this.measuredShift = null;
            this.lastTime = now;
            boolean allowed = this.enabled && this.settled && exposureKnown;
            // Disallowed with a wide swing: no tracker, no camera call, and the measured shift is
            // 0 at once.
            if (!allowed && this.wideSwing) {
                this.measuredShift = Double.valueOf(0.0d);
            } else {
                int i = this.steps;
                double target;
                if (i <= 0) {
                    // With no positive step count, a fixed 8.0 target is used and the clamp is
                    // skipped.
                    target = 8.0d;
                } else {
                    target = shiftMs / i;
                    double maxTarget = this.framePeriodMs / 2;
                    if (0.3d > maxTarget) {
                        // Fails when half the frame period drops below 0.3, leaving no valid range.
                        throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum " + maxTarget
                                + " is less than minimum 0.3.");
                    }
                    // Keeps the target within [0.3, half the frame period]; for example 10 over 4
                    // steps gives 2.5.
                    if (target < 0.3d) {
                        target = 0.3d;
                    } else if (target > maxTarget) {
                        target = maxTarget;
                    }
                }
                // Replacing runningRequest makes any earlier tracker's result stale, so onResult
                // drops it.
                this.runningRequest = new SettlingTracker(this.framePeriodMs, allowed);
                this.lastTarget = target;
                if (allowed) {
                    this.camera.applyExposure(target);
                } else {
                    // The disallowed path still records a tracker and target, but it resets
                    // exposure instead of applying it.
                    this.camera.resetExposure();
                }
            }
        }
    }
}
