/*
 * Runs one of many small deferred actions, chosen by an integer kind, against a single target
 * object, so one Runnable type can carry camera, lifecycle, emoji-font, future-completion and UI
 * work. The kind and target are fixed at construction, and run() casts the target to the type its
 * case expects. Kinds 0 through 28 each have their own case, and any other value falls to the
 * default frame-analysis branch. Kind 4 delegates to a(), which loads an emoji font and reports
 * the outcome to a callback. Several cases synchronize on a lock field of their target, so they
 * serialize with other code that holds the same lock.
 */
package androidx.activity;

import android.content.Context;
import android.graphics.Typeface;
import android.hardware.camera2.CameraDevice;
import android.os.Trace;
import android.widget.TextView;

import androidx.camera.lifecycle.LifecycleCamera;
import androidx.camera.lifecycle.LifecycleCameraKey;
import androidx.camera.lifecycle.LifecycleCameraProviderImpl;
import androidx.camera.lifecycle.LifecycleCameraRepository;
import androidx.emoji2.text.FontRequestMetadataLoader;
import androidx.emoji2.text.MetadataRepo;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.Lifecycle;

import processing.Job;
import processing.Node;

import app.ui.FolderGrants;
import app.ui.MainTask;
import app.ui.CircleOverlay;
import app.ui.ReceiveScreen;

import async.PendingOperation;
import async.ProviderCallback;

import capture.PendingCapture;

import androidx.activity.ComponentActivity;
import compat.MenuHost;

import com.google.common.util.concurrent.ListenableFuture;
import androidx.concurrent.futures.CallbackToFutureAdapter;

import dualsurface.DualFrameProcessor;

import androidx.core.provider.FontsContractCompat;

import pipeline.Consumer;
import pipeline.ConsumerMap;
import processing.FrameProcessor;
import pipeline.Resource;

import support.LoadCallback;

import androidx.core.graphics.TypefaceCompat;
import typeface.TypefaceHelper;

import util.BufferUtils;

import work.PendingWork;

import java.nio.MappedByteBuffer;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.ScheduledFuture;

import camera.CloseTimeout;
import camera.OpenRetry;
import camera.ReopenTask;
import camera.RequestQueue;
import camera.SessionCallback;

import core.Frame;
import core.LatestFrameAnalyzer;

/**
 * Runs one of several small tasks on the target, selected by kind.
 */
public final class SmallTask implements Runnable {

    /**
     * Selects the case in run(). Values 0 to 28 match a case directly, and any other value,
     * negative ones included, runs the default branch.
     */
    public final int kind;
    /**
     * Never null-checked, so a null target ends in NullPointerException at the first dereference
     * in its case.
     */
    public final Object target;

    /**
     * Each case casts the target to a fixed type, so a kind paired with the wrong target throws
     * ClassCastException when run, not at construction.
     */
    public SmallTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {

            case 0: ((ComponentActivity) target).invalidateOptionsMenu(); break;
            case 1: {
                ReportFullyDrawnExecutorImpl v = (ReportFullyDrawnExecutorImpl) target;
                if (v.currentRunnable != null) {
                    // The stored action runs on the calling thread before the field is cleared, so
                    // an exception from it leaves currentRunnable set.
                    v.currentRunnable.run();
                    // Clearing currentRunnable after running makes the stored action one-shot; a second run of
                    // this task does nothing.
                    v.currentRunnable = null;
                }
                break;
            }
            case 2: MenuHost.invalidate((MenuHost) target); break;
            case 3: {
                LifecycleCameraProviderImpl v = (LifecycleCameraProviderImpl) target;
                // Cameras are unbound before the repository walk below, so unregistering happens
                // only after binding has been removed.
                v.unbindAll();
                LifecycleCameraRepository teardown = v.lifecycleCameraRepository;
                Set<LifecycleCameraKey> keys = v.lifecycleCameraKeys;
                synchronized (teardown.lock) {
                    // A null key set means every camera held in teardown.cameraMap is processed; the whole
                    // walk happens under teardown.lock so the map cannot change mid-loop.
                    Set<LifecycleCameraKey> targets = (keys != null) ? keys : teardown.cameraMap.keySet();
                    for (LifecycleCameraKey k : targets) {
                        // The containsKey check skips keys from lifecycleCameraKeys that the map
                        // no longer holds, so cameraMap.get never yields null for
                        // unregisterCamera.
                        if (teardown.cameraMap.containsKey(k)) {
                            teardown.unregisterCamera((LifecycleCamera) teardown.cameraMap.get(k));
                        }
                    }
                }
                break;
            }
            case 4: a(); break;
            case 5: {
                ProcessLifecycleOwner v = (ProcessLifecycleOwner) target;
                LifecycleRegistry r = v.Q;
                // ON_PAUSE is dispatched only when v.M is zero. ON_STOP additionally needs v.L to
                // be zero and v.N to be set, so a single run can dispatch both events in order,
                // either one, or neither.
                if (v.M == 0) {
                    v.N = true;
                    r.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
                }
                if (v.L == 0 && v.N) {
                    r.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
                    v.O = true;
                }
                break;
            }
            // getClass() is called only for its NullPointerException when provider is null; the
            // cast also fails if provider is not a FolderGrants.
            case 6: ((FolderGrants)((ProviderCallback) target).provider).getClass(); break;
            case 7: ((PendingOperation) target).finish(); break;
            case 8: {
                OpenRetry v = (OpenRetry) target;
                // In any state other than 4 or 5 the camera is left untouched, so a retry that
                // fires after the state has moved on does nothing.
                if (v.camera.state == 4 || v.camera.state == 5) {
                    v.camera.openCameraDevice(false);
                }
                break;
            }
            case 9: {
                CloseTimeout v = (CloseTimeout) target;
                // The camera is released only if it is still in state 10 when this runs, so a
                // timeout that arrives late has no effect.
                if (v.camera.state == 10) {
                    v.camera.release();
                }
                break;
            }
            case 10: ((ListenableFuture) target).cancel(true); break;
            // The overlay fades to fully transparent over 180 milliseconds. Its visibility is not
            // changed here.
            case 11: ((CircleOverlay) target).animate().alpha(0f).setDuration(180).start(); break;
            case 12: {
                kotlin.jvm.functions.Function0 v = (kotlin.jvm.functions.Function0) target;
                v.invoke();
                break;
            }
            case 13: {
                PendingWork v = (PendingWork) target;
                // Any Throwable from complete() is discarded, so this case always returns
                // normally.
                try { v.complete(); } catch (Throwable e) { }
                break;
            }
            case 14: {
                ReceiveScreen v = (ReceiveScreen) target;
                TextView t = v.bCopy;
                // The button field may be null, and in that case the label reset is skipped.
                if (t != null) {
                    t.setText("Copy");
                }
                break;
            }
            case 15: ((ScheduledFuture) target).cancel(true); break;
            case 16: ((CallbackToFutureAdapter.Completer) target).set(null); break;

            case 17: {
                FrameProcessor v = (FrameProcessor) target;
                // The flag is set before tryRelease() so that the attempt sees the request.
                v.releaseRequested = true;
                v.tryRelease();
                break;
            }
            case 18: ((Resource) target).close(); break;
            case 19: {
                FolderGrants v = (FolderGrants) target;
                ConsumerMap uc = (ConsumerMap) v.lostFolder;
                // A null consumer map means nothing is refreshed. Otherwise each consumer's
                // refresh() runs in the map's iteration order.
                if (uc != null) {
                    for (Consumer p : (Collection<Consumer>) uc.values()) {
                        p.refresh();
                    }
                }
                break;
            }
            case 20: {
                DualFrameProcessor v = (DualFrameProcessor) target;
                v.releaseRequested = true;
                v.tryRelease();
                break;
            }
            case 21: {
                Node v = (Node) target;
                ConsumerMap uc = (ConsumerMap) v.consumers;
                if (uc != null) {
                    for (Consumer p : (Collection<Consumer>) uc.values()) {
                        p.refresh();
                    }
                }
                break;
            }
            case 22: ((CameraDevice) target).close(); break;
            case 23: {
                ReopenTask v = (ReopenTask) target;
                // A cancelled task does nothing. Otherwise shouldResume() decides between
                // forceOpenCamera(true) and openCameraDevice(true).
                if (!v.cancelled) {
                    LoadCallback.checkState(null, (v.callback.camera.state == 8 || (v.callback.camera.state == 7)));

                    if (v.callback.shouldResume()) {
                        v.callback.camera.forceOpenCamera(true);
                    } else {
                        v.callback.camera.openCameraDevice(true);
                    }
                }
                break;
            }
            case 24: {
                RequestQueue v = (RequestQueue) target;
                synchronized (v.lock) {
                    if (!v.pending.isEmpty()) {
                        try {
                            // The finally block empties pending even when issue() throws, so a
                            // failed batch is dropped rather than issued again on the next run.
                            // The whole step holds v.lock, so no request can be added mid-issue.
                            v.issue(v.pending);
                        } finally {
                            v.pending.clear();
                        }
                    }
                }
                break;
            }
            case 25: {
                LinkedHashSet<SessionCallback> v = (LinkedHashSet<SessionCallback>) (target);
                Iterator<SessionCallback> it = v.iterator();
                while (it.hasNext()) {
                    SessionCallback next = it.next();
                    // getClass() makes a null element fail with NullPointerException before
                    // notifyClosed. Each callback receives itself as the argument.
                    next.getClass();
                    next.notifyClosed(next);
                }
                break;
            }
            case 26: ((Job) target).execute(); break;

            case 27: {
                PendingCapture v = (PendingCapture) target;
                // Nulling completer after set(null) makes completion one-shot, so a repeated run
                // does not set it again.
                if (v.completer != null) {
                    v.completer.set(null);
                    v.completer = null;
                }
                break;
            }


            case 28: {
                Runnable r = (Runnable) target;
                // slightly more favorable than the default priority
                android.os.Process.setThreadPriority(-3);
                r.run();
                break;
            }
            default: {
                LatestFrameAnalyzer r = (LatestFrameAnalyzer) target;
                synchronized (r.lock) {
                    // The frame is taken from cachedFrame and the field cleared before analyze(),
                    // so each cached frame is analyzed at most once. analyze() runs while r.lock
                    // is still held.
                    r.postedFrame = null;

                    Frame frame = r.cachedFrame;
                    if (frame != null) {
                        r.cachedFrame = null;
                        r.analyze(frame);
                    }
                }

                break;
            }
        }
    }



    /**
     * Loads the emoji font and reports the result to v.callback under v.lock; every path that gets past the
     * early return ends with v.cleanUp().
     */
    private final void a() {
        FontRequestMetadataLoader v = (FontRequestMetadataLoader) target;

        // The early return is checked under the lock, but callback can still be cleared
        // afterwards, which is why the result paths read it again.
        synchronized (v.lock) {
            if (v.callback == null) {
                return;
            }
        }
        try {
            FontsContractCompat.FontInfo fontInfo = v.retrieveFontInfo();
            // Any code other than 0 reaches the throw below and is reported through onFailed. For
            // example, code 1 produces the message "fetchFonts result is not OK. (1)".
            int resultCode = fontInfo.getResultCode();
            // For result code 2, entering and leaving v.lock waits for any thread that holds it; the
            // code then still fails below, because only 0 is accepted.
            if (resultCode == 2) {
                // waits until the lock is released
                synchronized (v.lock) {
                }
            }
            if (resultCode == 0) {
                final MetadataRepo metadataRepo;
                try {
                    Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
                    TypefaceHelper typefaceBuilder = v.fontProviderHelper;
                    Context context = v.context;
                    typefaceBuilder.getClass();
                    // A single-element array is passed, so the typeface is built from this one
                    // font at index 0.
                    FontsContractCompat.FontInfo[] fontInfoList = new FontsContractCompat.FontInfo[]{fontInfo};
                    Typeface buildTypeface = TypefaceCompat.createFromFontInfo(context, null, fontInfoList, 0);
                    MappedByteBuffer byteBuffer = BufferUtils.mapFile(v.context, fontInfo.getUri());
                    // A failed file mapping or typeface creation becomes a RuntimeException. The
                    // catch below reports it through onFailed and then calls cleanUp.
                    if (byteBuffer != null && buildTypeface != null) {
                        try {
                            Trace.beginSection("EmojiCompat.MetadataRepo.create");
                            metadataRepo = new MetadataRepo(buildTypeface, BufferUtils.readMetadata(byteBuffer));
                        } finally {
                            Trace.endSection();
                        }
                    } else {
                        throw new RuntimeException("Unable to open file.");
                    }
                } finally {
                    Trace.endSection();
                }
                // v.callback is read again under the lock because it may have been cleared while the font
                // was being built.
                synchronized (v.lock) {
                    LoadCallback initCallback = v.callback;
                    if (initCallback != null) {
                        initCallback.onLoaded(metadataRepo);
                    }
                }
                // If onLoaded or cleanUp throws, control passes to the catch, so the same callback
                // can also receive onFailed and cleanUp can run a second time.
                v.cleanUp();
            } else {
                throw new RuntimeException("fetchFonts result is not OK. (" + resultCode + ")");
            }
        } catch (Throwable t) {
            // The failure path reads the callback under the lock like the success path, so a
            // callback that has been cleared is not notified. cleanUp then runs whether or not one
            // was present.
            synchronized (v.lock) {
                LoadCallback callback = v.callback;
                if (callback != null) {
                    callback.onFailed(t);
                }
            }
            v.cleanUp();
        }
    }
}
