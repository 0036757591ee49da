package app.ui;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.camera.lifecycle.LifecycleCamera;

import com.lensbolt.app.MainActivity;

import java.util.concurrent.TimeUnit;

// Tap-to-focus: a short tap within the touch slop shows the focus ring at the tap point,
// stops any running focus scan and asks the camera to focus and meter there.
public final class TapToFocusListener implements View.OnTouchListener {
    public TapToFocusListener(Toggle toggle) {
        this.panel = toggle;
    }

    public final Toggle panel;
    public float downX;
    public float downY;
    public long downTime;

    @Override
    public final boolean onTouch(View v, MotionEvent e) {
        r2.c_2.e(v, "v");
        r2.c_2.e(e, "e");
        switch (e.getActionMasked()) {
            case 0:
                this.downX = e.getX();
                this.downY = e.getY();
                this.downTime = e.getEventTime();
                return true;
            case 1:
                // A release counts as a tap only when it ends within the touch slop and under 500
                // ms after the press. Otherwise the gesture is consumed with no action.
                if (Math.hypot(e.getX() - this.downX, e.getY() - this.downY) > ViewConfiguration.get(v.getContext()).getScaledTouchSlop() || e.getEventTime() - this.downTime >= 500) {
                    return true;
                }
                v.performClick();
                FocusRing focusRing = this.panel.focusRing;
                if (focusRing == null) {
                    r2.c_2.g("focusRing");
                    throw null;
                }
                // The ring lives in the parent's coordinates, so the view's offset is added to the
                // local tap point.
                float x = e.getX() + v.getX();
                float y = e.getY() + v.getY();
                focusRing.removeCallbacks(focusRing.focusVisibilityReset);
                focusRing.animate().cancel();
                // A -1 colour value is white.
                focusRing.ringPaint.setColor(-1);
                focusRing.invalidate();
                // Center the ring on the tap point.
                focusRing.setX(x - (focusRing.getWidth() / 2f));
                focusRing.setY(y - (focusRing.getHeight() / 2f));
                // The ring starts 35% larger and invisible, then shrinks and fades in over 220 ms.
                focusRing.setScaleX(1.35f);
                focusRing.setScaleY(1.35f);
                focusRing.setAlpha(0.0f);
                focusRing.animate().scaleX(1.0f).scaleY(1.0f).alpha(1.0f).setDuration(220L).start();
                // Convert the view-local tap point to a metering point and request focus there.
                MainActivity activity = this.panel.pickerHost;
                // The metering point uses view-local coordinates, because the factory belongs to
                // the preview view.
                float x2 = e.getX();
                float y2 = e.getY();
                androidx.camera.lifecycle.d_2 onFocused = new androidx.camera.lifecycle.d_2(6, focusRing);
                LifecycleCamera lifecycleCamera = activity.boundCamera;
                if (lifecycleCamera != null) {
                    c0.a0_2 cameraControl = lifecycleCamera.o();
                    if (cameraControl != null) {
                        // Stop any running focus scan before the manual request.
                        ScanState scanState = activity.focusTracker;
                        // The running flag is read before it is cleared, so the camera call at the
                        // next step fires only when a scan was actually running.
                        boolean active = scanState.scanning;
                        scanState.scanning = false;
                        scanState.samples.clear();
                        scanState.startTime = -1L;
                        scanState.endTime = -1L;
                        scanState.sampleCount = 0;
                        if (active) {
                            ((c0.b) cameraControl).e();
                        }
                        RateSample rateSample = activity.lastFrameState;
                        long elapsedRealtime = SystemClock.elapsedRealtime();
                        synchronized (rateSample) {
                            // The frame state is updated under its lock because other threads may
                            // read this timestamp.
                            rateSample.timestamp = elapsedRealtime;
                        }
                        // Any failure while building or starting the request reports "not focused".
                        d2.a_2 future = null;
                        try {
                            q0.k_2 previewView = activity.previewView;
                            if (previewView != null) {
                                w.f1_2 point = previewView.getMeteringPointFactory().a(x2, y2);
                                w.b0_2 builder = new w.b0_2(point);
                                // The focus request is given a 3-second window.
                                builder.a = TimeUnit.SECONDS.toMillis(3L);
                                w.b0_2 action = new w.b0_2(builder);
                                c0.b control = (c0.b) cameraControl;
                                future = control.c.i(action);
                            } else {
                                r2.c_2.g("preview");
                                throw null;
                            }
                        } catch (Throwable th) {
                            onFocused.c(Boolean.FALSE);
                            return true;
                        }
                        r2.c_2.b(future);
                        // The callback runs on the activity's main executor, so onFocused is
                        // invoked on the UI thread.
                        future.a(new androidx.camera.lifecycle.b(onFocused, 14, future), y0.c_2.a(activity));
                        return true;
                    }
                }
                // With no bound camera or camera control, the ring still shows, but the focus is
                // reported as failed.
                onFocused.c(Boolean.FALSE);
                return true;
            default:
                return true;
        }
    }
}
