// Stands in for the camera library's lifecycle-bound camera and the camera device behind it: open
// while its owner is started, it delivers every frame period what the sender's screen shows (or an
// empty frame when nothing is in view) to the analyser, timed on the main looper.
package androidx.camera.lifecycle;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Size;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.ui.LensInfo;
import camera.BoundCamera;
import camera.BoundCameraImpl;
import camera.CameraStandIn;
import core.Frame;
import core.FrameForwarder;
import focus.FocusMeteringControl;
import sender.SenderScreen;

import java.util.function.DoubleConsumer;

public final class LifecycleCamera implements LifecycleEventObserver, Runnable {
    public final LifecycleOwner owner;
    public final LensInfo lens;
    public final Size resolution;
    public final preview.PreviewView preview;
    public final FrameForwarder forwarder;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final BoundCameraImpl control;
    public final MutableLiveData<camera.CameraState> state = new MutableLiveData<>();
    public boolean open;
    /** Uptime (ms) at which the next frame starts. */
    public double dueMs;
    public long lastTimestamp;
    public volatile double measuredFps;
    public volatile long exposureTimeNs;
    public volatile int iso;
    /** Told each frame's duration in ms, as a capture callback is told each capture result (null: none). */
    public volatile DoubleConsumer captureCallback;

    public LifecycleCamera(LifecycleOwner owner, LensInfo lens, Size resolution, preview.PreviewView preview, FrameForwarder forwarder) {
        this.owner = owner;
        this.lens = lens;
        this.resolution = resolution;
        this.preview = preview;
        this.forwarder = forwarder;
        this.control = new BoundCameraImpl(new FocusMeteringControl(lens, handler));
    }

    public BoundCamera o() {
        return control;
    }

    public LiveData<camera.CameraState> getCameraState() {
        return state;
    }

    public LensInfo getLens() {
        return lens;
    }

    public Size getResolution() {
        return resolution;
    }

    public double getMeasuredFps() {
        return measuredFps;
    }

    public long getExposureTimeNs() {
        return exposureTimeNs;
    }

    public int getIso() {
        return iso;
    }

    public int getAfState() {
        return control.control.afState;
    }

    public float getFocusDistance() {
        return control.control.focusDistance;
    }

    public float getZoomRatio() {
        return control.zoomRatio;
    }

    public int getExposureCompensationIndex() {
        return control.exposureIndex;
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_START) {
            open();
        } else if (event == Lifecycle.Event.ON_STOP) {
            close();
        } else if (event == Lifecycle.Event.ON_DESTROY) {
            unbind();
        }
    }

    public void open() {
        if (open) {
            return;
        }
        state.setValue(new camera.CameraState(camera.CameraState.OPENING, null));
        int error = CameraStandIn.openError;
        if (error != 0) {
            state.setValue(new camera.CameraState(camera.CameraState.CLOSED, new camera.StateError(error)));
            return;
        }
        open = true;
        control.control.active = true;
        preview.frameSize = resolution;
        state.setValue(new camera.CameraState(camera.CameraState.OPEN, null));
        dueMs = SystemClock.uptimeMillis();
        lastTimestamp = 0;
        handler.post(this);
    }

    public void close() {
        if (!open) {
            return;
        }
        open = false;
        handler.removeCallbacks(this);
        control.control.close();
        if (preview.frameSize == resolution) {
            preview.frameSize = null;
        }
        state.setValue(new camera.CameraState(camera.CameraState.CLOSED, null));
    }

    public void unbind() {
        close();
        owner.getLifecycle().removeObserver(this);
    }

    /** One frame: what is in view now, then the next frame one frame period later. */
    @Override
    public void run() {
        long now = SystemClock.uptimeMillis();
        SenderScreen sender = SenderScreen.inView;
        byte[] data = sender != null ? sender.frameAt(now) : new byte[0];
        long timestamp = Math.round(dueMs * 1000000.0);
        if (lastTimestamp != 0) {
            double fps = 1e9 / (timestamp - lastTimestamp);
            measuredFps = measuredFps > 0 ? measuredFps * 0.9 + fps * 0.1 : fps;
        }
        lastTimestamp = timestamp;
        double period = control.framePeriodMs(sender != null ? sender.fps() : 0);
        DoubleConsumer callback = captureCallback;
        if (callback != null) {
            callback.accept(period);
        }
        // Automatic exposure: half a frame period at the base sensitivity, scaled by the
        // compensation (1/3 EV a step); what does not fit in the frame is made up with sensitivity.
        double wanted = period / 2 * Math.pow(2, control.exposureIndex / 3.0);
        double exposureMs = Math.min(wanted, period);
        exposureTimeNs = Math.round(exposureMs * 1000000.0);
        iso = (int) Math.round(CameraStandIn.baseIso * wanted / exposureMs);
        control.control.onFrame();
        // The picture is as sharp as the lens's focus is near the sender's distance.
        data = CameraStandIn.defocus(data, Math.abs(CameraStandIn.subjectDiopters - control.control.focusDistance));
        forwarder.offer(new Frame(data, resolution.getWidth(), resolution.getHeight(), timestamp));
        dueMs += period;
        // Frames the clock has already passed are missed, as a camera that was held up misses them.
        while (dueMs < now) {
            dueMs += period;
        }
        handler.postDelayed(this, Math.max(0L, (long) Math.ceil(dueMs) - now));
    }
}
