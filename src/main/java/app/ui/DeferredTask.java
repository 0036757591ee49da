/*
 * A Runnable whose kind picks one of several jobs, with first, second and index as that job's
 * arguments. The two constructors fill the same fields and differ only in argument order. Kind 0
 * applies the pending file list and posts a snapshot and a busy flag to the main handler. Kind 1
 * publishes copy progress. Kinds 2 and 3 forward a capture failure or completion to a callback.
 * Kind 4 starts an exposure compensation request. Any other kind stores second at index in a
 * holder's values.
 */
package app.ui;

import com.lensbolt.app.MainActivity;

import java.io.File;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.core.util.Preconditions;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class DeferredTask implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;
    public final int index;

    public DeferredTask(Object obj, int i, Object obj2, int kind) {
        this.kind = kind;
        this.first = obj;
        this.index = i;
        this.second = obj2;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                MainActivity mainActivity = (MainActivity) first;
                Function2 pageReader = (Function2) second;
                // index carries a generation number; the same value goes to the check task and to
                // the finished runnable.
                int generation = index;
                Ref.ObjectRef tableCopy = new Ref.ObjectRef();
                Ref.BooleanRef busy = new Ref.BooleanRef();
                // Failures are swallowed so the finish callback is always posted, carrying
                // whatever tableCopy and busy held at the time.
                try {
                    WorkState state = Geometry.applyFileList(mainActivity.pendingList, new SmallCallback(pageReader, 3, mainActivity), new GenerationCheckTask(generation, mainActivity));
                    // busy is true only when applyFileList returned BUSY; after a failure it stays
                    // false.
                    busy.element = state == WorkState.BUSY;
                    // The copy is taken after applyFileList returns, so the posted table reflects
                    // the applied list.
                    tableCopy.element = mainActivity.pendingList.copy();
                } catch (Throwable t) {
                }
                mainActivity.mainHandler.post(new FileListLoadedRunnable(mainActivity, generation, tableCopy, busy));
                break;
            case 1:
                MainActivity mainActivity2 = (MainActivity) first;
                File file = (File) second;
                int percent = index;
                // Progress is applied only while the activity is alive, the file is still the
                // received one and a copy is running; a late update for a replaced file or a
                // finished copy is dropped.
                if (!mainActivity2.isDestroyed() && Intrinsics.areEqual(mainActivity2.receivedFile, file) && mainActivity2.copyInProgress) {
                    mainActivity2.copyPercent = percent;
                    mainActivity2.publishStatus();
                    break;
                }
                break;
            case 2:
                ((capture.CameraCaptureCallback) this.first).onCaptureFailed(index, (capture.CameraCaptureFailure) this.second);
                return;
            case 3:
                ((capture.CameraCaptureCallback) this.first).onCaptureCompleted(index, (capture.CameraCaptureResult) this.second);
                return;
            case 4:
                device.ExposureControl control = (device.ExposureControl) first;
                CallbackToFutureAdapter.Completer completer = (CallbackToFutureAdapter.Completer) second;
                int i4 = index;
                device.Camera2CameraControlImpl cameraControl = control.cameraControl;
                // When the control is inactive, the stored index is reset to 0 under its lock and
                // the completer fails with OperationCanceledException, so the caller's future
                // still completes.
                if (!control.active) {
                    device.ExposureIndex exposureState = control.exposureState;
                    synchronized (exposureState.lock) {
                        exposureState.index = 0;
                    }
                    completer.setException(new camera.OperationCanceledException("Camera is not active."));
                    break;
                } else {
                    // The previous task is cleared first, because the two checkState calls that
                    // follow require both running fields to be null and throw
                    // IllegalStateException otherwise.
                    control.clearRunningTask();
                    Preconditions.checkState(control.runningCompleter == null,
                            "mRunningCompleter should be null when starting set a new exposure compensation value");
                    Preconditions.checkState(control.runningCaptureResultListener == null,
                            "mRunningCaptureResultListener should be null when starting set a new exposure compensation value");
                    // The listener carries the requested value and the completer; it is stored and
                    // registered before the session config is updated.
                    device.CaptureResultListener resultListener = control.runningCaptureResultListener = new device.CaptureResultListener(i4, completer);
                    control.runningCompleter = completer;
                    cameraControl.addCaptureResultListener(resultListener);
                    cameraControl.updateSessionConfigSynchronous();
                    break;
                }
            default:
                // Default kind: second is put into the holder's values at position index.
                device.IndexedValuesHolder m0 = (device.IndexedValuesHolder) first;
                int i5 = index;
                Object obj = second;
                ((util.IndexedValues) m0.values).put(i5, obj);
                return;
        }
    }

    /**
     * Same fields as the first constructor, with the object arguments first and the index third.
     */
    public DeferredTask(Object obj, Object obj2, int i, int kind) {
        this.kind = kind;
        this.first = obj;
        this.second = obj2;
        this.index = i;
    }
}
