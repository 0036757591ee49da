/*
 * Recognises a quick tap, animates the focus ring to it and requests focus and metering at that
 * point. The down position and time are stored on press and checked on release. A tap then clears
 * the activity's focus lock state, stamps the refocus budget and starts a focus request. Its
 * outcome goes to a callback tied to the ring, which gets false when there is no camera or
 * control, or when building or starting the request fails.
 */
package app.ui;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.camera.lifecycle.LifecycleCamera;

import com.lensbolt.app.MainActivity;

import java.util.concurrent.TimeUnit;
import androidx.core.content.ContextCompat;
import com.google.common.util.concurrent.ListenableFuture;
import kotlin.jvm.internal.Intrinsics;

// Tap-to-focus: a short tap within the touch slop shows the focus ring at the tap point,
// drops any focus lock and asks the camera to focus and meter there.
public final class TapToFocusListener implements View.OnTouchListener {
    public TapToFocusListener(ReceiveScreen screen) {
        this.screen = screen;
    }

    public final ReceiveScreen screen;
    /**
     * Down position in view coordinates and down event time in milliseconds, overwritten on every
     * ACTION_DOWN.
     */
    public float downX;
    public float downY;
    public long downTime;

    @Override
    public final boolean onTouch(View v, MotionEvent e) {
        Intrinsics.checkNotNullParameter(v, "v");
        Intrinsics.checkNotNullParameter(e, "e");
        // Action 0 is ACTION_DOWN and 1 is ACTION_UP. Every action returns true, so the view keeps
        // receiving the gesture through to its up event.
        switch (e.getActionMasked()) {
            case 0:
                this.downX = e.getX();
                this.downY = e.getY();
                this.downTime = e.getEventTime();
                return true;
            case 1:
                // A tap must stay within the touch slop and last under 500 ms. Example: with a
                // slop of 16 px, a move of (10, 12) gives a distance of about 15.6, so it still
                // counts, but a 500 ms hold does not.
                if (Math.hypot(e.getX() - this.downX, e.getY() - this.downY) > ViewConfiguration.get(v.getContext()).getScaledTouchSlop() || e.getEventTime() - this.downTime >= 500) {
                    return true;
                }
                // Reports the tap as a click, so accessibility services and any click listener see
                // it.
                v.performClick();
                CircleOverlay focusRing = this.screen.focusRing;
                if (focusRing == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("focusRing");
                    throw null;
                }
                // Adds the view's own position, which is relative to its parent, so the ring is
                // placed in parent coordinates where the finger touched.
                float x = e.getX() + v.getX();
                float y = e.getY() + v.getY();
                // Stops pending invalidator callbacks and the previous tap's animation before
                // restarting, so an earlier fade cannot override this one.
                focusRing.removeCallbacks(focusRing.invalidator);
                focusRing.animate().cancel();
                focusRing.ringPaint.setColor(-1);
                focusRing.invalidate();
                // Center the ring on the tap point.
                focusRing.setX(x - (focusRing.getWidth() / 2f));
                focusRing.setY(y - (focusRing.getHeight() / 2f));
                // The ring starts enlarged by 35% and fully transparent, then shrinks to full size
                // while fading in over 220 ms.
                focusRing.setScaleX(1.35f);
                focusRing.setScaleY(1.35f);
                focusRing.setAlpha(0.0f);
                focusRing.animate().scaleX(1.0f).scaleY(1.0f).alpha(1.0f).setDuration(220L).start();
                // Convert the view-local tap point to a metering point and request focus there.
                MainActivity activity = this.screen.host;
                // The metering point uses the raw view-local coordinates, not the parent-offset
                // ones used to place the ring.
                float x2 = e.getX();
                float y2 = e.getY();
                androidx.camera.lifecycle.CallbackAdapter onFocused = new androidx.camera.lifecycle.CallbackAdapter(6, focusRing);
                LifecycleCamera lifecycleCamera = activity.boundCamera;
                if (lifecycleCamera != null) {
                    camera.BoundCamera cameraControl = lifecycleCamera.o();
                    if (cameraControl != null) {
                        // Drop any focus lock before the manual request.
                        ScanState scanState = activity.focusLock;
                        // The locked flag is read before it is cleared, so the camera call at the
                        // next step fires only when a lock was actually held.
                        boolean active = scanState.locked;
                        scanState.locked = false;
                        scanState.goodFrameTimes.clear();
                        scanState.degradedSince = -1L;
                        scanState.unaimedSince = -1L;
                        scanState.retries = 0;
                        if (active) {
                            ((camera.BoundCameraImpl) cameraControl).cancelFocus();
                        }
                        RateSample rateSample = activity.refocusBudget;
                        long elapsedRealtime = SystemClock.elapsedRealtime();
                        synchronized (rateSample) {
                            // The refocus budget is updated under its lock because other threads may
                            // read this timestamp.
                            rateSample.timestamp = elapsedRealtime;
                        }
                        // Any failure while building or starting the request reports "not focused".
                        ListenableFuture future = null;
                        try {
                            preview.PreviewView previewView = activity.previewView;
                            if (previewView != null) {
                                focus.FocusPoint point = previewView.getMeteringPointFactory().createPoint(x2, y2);
                                focus.FocusMeteringConfig builder = new focus.FocusMeteringConfig(point);
                                // The request is cancelled automatically after 3 seconds, which is
                                // 3000 ms.
                                builder.autoCancelMs = TimeUnit.SECONDS.toMillis(3L);
                                focus.FocusMeteringConfig action = new focus.FocusMeteringConfig(builder);
                                camera.BoundCameraImpl control = (camera.BoundCameraImpl) cameraControl;
                                future = control.control.startFocusAndMetering(action);
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("preview");
                                throw null;
                            }
                        } catch (Throwable th) {
                            onFocused.invoke(Boolean.FALSE);
                            return true;
                        }
                        Intrinsics.checkNotNull(future);
                        // The result listener runs on the main executor, because the callback
                        // works on the ring view.
                        future.addListener(new androidx.camera.lifecycle.LifecycleTask(onFocused, 14, future), ContextCompat.getMainExecutor(activity));
                        return true;
                    }
                }
                // Reached when no camera is bound or it exposes no control, and the ring still
                // receives a false result.
                onFocused.invoke(Boolean.FALSE);
                return true;
            // Moves, cancels and other actions are consumed with no effect. A cancelled gesture
            // leaves the stored down values in place until the next press overwrites them.
            default:
                return true;
        }
    }
}
