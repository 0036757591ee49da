// Stands in for the camera library's focus-and-metering control and the lens's autofocus: a request
// scans on the next frame and locks at the sender's distance when the lens can reach it; otherwise
// the lens focuses continuously.
package focus;

import android.hardware.camera2.CaptureResult;
import android.os.Handler;

import app.ui.LensInfo;
import camera.CameraStandIn;
import camera.DeviceFuture;
import camera.OperationResult;

import java.util.concurrent.CancellationException;

public final class FocusMeteringControl {
    public final LensInfo lens;
    public final Handler handler;
    public boolean active;
    public volatile int afState = CaptureResult.CONTROL_AF_STATE_INACTIVE;
    public volatile float focusDistance;
    public DeviceFuture<OperationResult> pending;
    public FocusMeteringConfig pendingConfig;
    public boolean locked;
    public final Runnable autoCancel = this::cancel;

    public FocusMeteringControl(LensInfo lens, Handler handler) {
        this.lens = lens;
        this.handler = handler;
    }

    public futures.FocusFuture<OperationResult> startFocusAndMetering(FocusMeteringConfig config) {
        DeviceFuture<OperationResult> future = new DeviceFuture<>();
        if (!active) {
            // When the camera is not active this stub fails with IllegalStateException, unlike
            // CameraX, which fails with OperationCanceledException.
            future.setException(new IllegalStateException("Camera is not active."));
            return future;
        }
        FocusPoint point = config.point;
        // A point outside the preview cannot be metered.
        if (!(point.x >= 0 && point.x <= 1 && point.y >= 0 && point.y <= 1)) {
            // A point outside the preview gives an unsuccessful result in this stub, unlike
            // CameraX, which drops such points and fails when none is left.
            future.set(new OperationResult(false));
            return future;
        }
        endPending("a newer focus request replaced this one");
        handler.removeCallbacks(autoCancel);
        pending = future;
        pendingConfig = config;
        afState = CaptureResult.CONTROL_AF_STATE_ACTIVE_SCAN;
        return future;
    }

    public void cancel() {
        endPending("focus request cancelled");
        handler.removeCallbacks(autoCancel);
        locked = false;
        afState = CaptureResult.CONTROL_AF_STATE_INACTIVE;
    }

    /** Runs on each frame of the open camera. */
    public void onFrame() {
        float subject = CameraStandIn.subjectDiopters;
        boolean reachable = subject <= lens.minFocusDistance;
        if (pending != null) {
            DeviceFuture<OperationResult> future = pending;
            long autoCancelMs = pendingConfig.autoCancelMs;
            pending = null;
            pendingConfig = null;
            locked = true;
            focusDistance = Math.min(subject, lens.minFocusDistance);
            afState = reachable ? CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED : CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED;
            if (autoCancelMs > 0) {
                handler.postDelayed(autoCancel, autoCancelMs);
            }
            future.set(new OperationResult(reachable));
        } else if (!locked) {
            focusDistance = Math.min(subject, lens.minFocusDistance);
            afState = reachable ? CaptureResult.CONTROL_AF_STATE_PASSIVE_FOCUSED : CaptureResult.CONTROL_AF_STATE_PASSIVE_UNFOCUSED;
        }
    }

    public void close() {
        active = false;
        endPending("Camera is closed.");
        handler.removeCallbacks(autoCancel);
        locked = false;
    }

    private void endPending(String why) {
        if (pending != null) {
            // A replaced, cancelled or closed request fails with CancellationException in this
            // stub, unlike CameraX, which uses OperationCanceledException.
            pending.setException(new CancellationException(why));
            pending = null;
            pendingConfig = null;
        }
    }
}
