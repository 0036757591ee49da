/*
 * Packs one deferred job into a Runnable: run switches on taskId and casts target and argument to
 * the types that case expects, so whoever creates it must pair the id and objects correctly.
 * Instances are handed to executors, handlers and future listeners by code such as CallbackAdapter
 * and CameraShutdownHandler. Several cases close loops opened elsewhere: case 3 completes the
 * registry's deinit future, and cases 25 and 26 resolve completers stored by CallbackAdapter. Case
 * 14 feeds a future's outcome back into a CallbackAdapter, and the rest wire GL surfaces, LiveData
 * sources, capture listeners and activity state.
 */
package androidx.camera.lifecycle;

import android.graphics.SurfaceTexture;
import android.hardware.camera2.TotalCaptureResult;
import android.media.ImageWriter;
import android.util.ArrayMap;
import android.util.Log;
import android.util.Size;
import android.view.Surface;

import androidx.emoji2.text.DeferredCall;
import androidx.lifecycle.Observer;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.SourceLink;
import androidx.concurrent.futures.CallbackToFutureAdapter;

import pipeline.CameraRegistry;
import pipeline.CameraWrapper;
import pipeline.ControlRequest;
import pipeline.Controller;
import pipeline.DelayedScan;
import pipeline.FrameSignal;
import pipeline.ImageReaderHolder;
import pipeline.ObserverAdapter;
import pipeline.StateSink;
import pipeline.StateUpdate;
import pipeline.StateValue;
import pipeline.UseCaseEntry;
import pipeline.ValueObserver;

import com.lensbolt.app.MainActivity;

import scheduling.TaskTracker;

import app.ui.ReceiveScreen;
import app.ui.Geometry;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import processing.OutputSurface;

import device.CameraPresenceSource;
import device.Clock;
import device.ControlState;
import device.FocusControl;
import device.ResultCheck;

import preview.PreviewOutput;
import preview.TextureViewHolder;

import camera.CameraHandle;
import camera.CameraIdentifier;
import camera.CameraUnavailableError;
import camera.OperationResult;
import com.google.common.util.concurrent.ListenableFuture;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class LifecycleTask implements Runnable {
    /**
     * Chooses the case in run; any id outside 0 to 28 runs the default branch.
     */
    public final int taskId;
    /**
     * Main object that the chosen case acts on.
     */
    public final Object target;
    /**
     * Second object for the case, such as a completer, request, listener or value.
     */
    public final Object argument;

    public LifecycleTask(Object target, int taskId, Object argument) {
        this.taskId = taskId;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (this.taskId) {
            case 0: {
                config.ItemGroup itemGroup = (config.ItemGroup) this.target;
                CameraPresenceSource presenceSource = (CameraPresenceSource) this.argument;
                HashSet hashSet = new HashSet();
                if (itemGroup != null) {
                    hashSet.addAll(itemGroup.items);
                }
                ((background.WorkerExecutor) presenceSource.executor).getClass();
                return;
            }
            // Detaches the given observer from the controller's camera state.
            case 1:
                ((Controller) this.target).getInfo().getState().removeObserver((Observer) this.argument);
                return;
            case 2: {
                CameraHandle cameraHandle = (CameraWrapper) this.target;
                cameraHandle.getControl().submit((ControlRequest) this.argument);
                return;
            }
            case 3: {
                CameraRegistry registry = (CameraRegistry) this.target;
                Controller controller = (Controller) this.argument;
                // Each released controller removes itself under the registry lock. Only the last
                // removal completes the deinit completer with null and clears both fields, so the
                // next shutdown starts fresh.
                synchronized (registry.lock) {
                    registry.releasingCameras.remove(controller);
                    if (registry.releasingCameras.isEmpty()) {
                        // getClass() throws NullPointerException if no completer was stored.
                        registry.deinitCompleter.getClass();
                        registry.deinitCompleter.set(null);
                        registry.deinitCompleter = null;
                        registry.deinitFuture = null;
                    }
                }
                return;
            }
            case 4: {
                DelayedScan delayedScan = (DelayedScan) this.target;
                String stackTrace = (String) this.argument;
                try {
                    // Blocks until the surface's termination future completes; a normal finish
                    // logs the decremented global use count.
                    delayedScan.terminationFuture.get();
                    delayedScan.logState("Surface terminated", DelayedScan.usedCount.decrementAndGet(), DelayedScan.totalCount.get());
                    return;
                } catch (Exception e) {
                    // Any failure logs the stack trace that was passed as the argument. It then
                    // throws an IllegalArgumentException that carries the closed flag and use
                    // count, both read under the surface's lock.
                    support.CoreUtil.warn("DeferrableSurface", "Unexpected surface termination for " + delayedScan + "\nStack Trace:\n" + stackTrace);
                    synchronized (delayedScan.lock) {
                        Object[] formatArgs = new Object[3];
                        Boolean closed = delayedScan.closed;
                        int useCount = delayedScan.useCount;
                        formatArgs[0] = delayedScan;
                        formatArgs[1] = closed;
                        formatArgs[2] = useCount;
                        throw new IllegalArgumentException(String.format("DeferrableSurface %s [closed: %b, use_count: %s] terminated with unexpected exception.", formatArgs), e);
                    }
                }
            }
            // Delivers the stored value to the observer held as the map entry's key.
            case 5:
                ((ValueObserver) ((Map.Entry) this.target).getKey()).onValue(((StateValue) this.argument).value);
                return;
            case 6: {
                NodeHolder nodeHolder = (NodeHolder) this.target;
                preview.StateListener stateListener = (preview.StateListener) this.argument;
                // A source with no value yet skips the listener instead of passing it null.
                StateValue stateValue = (StateValue) ((LiveData) nodeHolder.source).getValue();
                if (stateValue != null) {
                    stateListener.onState(stateValue.value);
                }
                return;
            }
            case 7: {
                support.MergedData mergedData = (support.MergedData) this.target;
                LiveData source = (LiveData) this.argument;
                Object existingValue = null;
                // Each emission from source is routed through ObserverAdapter and CallbackAdapter
                // kind 3 into mergedData.setValue.
                CallbackAdapter callbackAdapter = new CallbackAdapter(3, mergedData);
                ObserverAdapter observerAdapter = new ObserverAdapter(1, callbackAdapter);
                if (source == null) {
                    throw new NullPointerException("source cannot be null");
                }
                SourceLink link = new SourceLink(source, observerAdapter);
                iteration.LinkedEntryMap sources = mergedData.sources;
                // A source that is already registered keeps its existing link. Otherwise a new
                // entry is appended at the tail of the doubly linked source list, and it also
                // becomes the head when the list is empty.
                iteration.MapEntry entry = sources.getEntry(source);
                if (entry != null) {
                    existingValue = entry.value;
                } else {
                    iteration.MapEntry newEntry = new iteration.MapEntry(source, link);
                    sources.size++;
                    iteration.MapEntry tail = sources.tail;
                    if (tail == null) {
                        sources.head = newEntry;
                        sources.tail = newEntry;
                    } else {
                        tail.next = newEntry;
                        newEntry.previous = tail;
                        sources.tail = newEntry;
                    }
                }
                SourceLink existing = (SourceLink) existingValue;
                // An existing source with a different observer is rejected with
                // IllegalArgumentException.
                if (existing != null && existing.observer != observerAdapter) {
                    throw new IllegalArgumentException("This source was already added with the different observer");
                }
                // A new link is observed right away only while mergedData has active observers;
                // otherwise it is left unobserved here.
                if (existing == null && mergedData.activeCount > 0) {
                    source.observeForever(link);
                }
                return;
            }
            case 8: {
                androidx.activity.QueuedRunnable queuedRunnable = (androidx.activity.QueuedRunnable) this.target;
                CountDownLatch countDownLatch = (CountDownLatch) this.argument;
                try {
                    // countDown sits in finally, so a waiting thread is released even if the
                    // runnable throws.
                    queuedRunnable.run();
                } finally {
                    countDownLatch.countDown();
                }
                return;
            }
            case 9: {
                TaskTracker taskTracker = (TaskTracker) this.target;
                Runnable runnable = (Runnable) this.argument;
                taskTracker.getClass();
                try {
                    // finish sits in finally, so the tracker is told the task ended even when the
                    // runnable throws.
                    runnable.run();
                } finally {
                    taskTracker.finish();
                }
                return;
            }
            case 10: {
                File file = (File) this.target;
                MainActivity mainActivity = (MainActivity) this.argument;
                Object digest = null;
                try {
                    // Any hashing failure leaves digest null; the file and digest are posted to
                    // the main handler either way.
                    digest = Geometry.sha256Of(file);
                } catch (Throwable ignored) {
                }
                mainActivity.mainHandler.post(new DeferredCall(mainActivity, file, digest, 4));
                return;
            }
            case 11: {
                MainActivity mainActivity = (MainActivity) this.target;
                ListenableFuture futureHandle = (ListenableFuture) this.argument;
                CameraProviderInstance provider = null;
                Object result = null;
                try {
                    // Any failure of the provider future, including interruption or cancellation,
                    // leaves provider null. The activity then shows the camera-unavailable state
                    // instead of binding.
                    provider = (CameraProviderInstance) futureHandle.get();
                    result = provider;
                } catch (Throwable ignored) {
                }
                mainActivity.cameraProvider = provider;
                if (result == null) {
                    mainActivity.cameraFailed = true;
                    mainActivity.setScreenState(MainActivity.cameraUnavailableError());
                } else {
                    mainActivity.bindCamera();
                }
                return;
            }
            case 12: {
                MainActivity mainActivity = (MainActivity) this.target;
                List list = (List) this.argument;
                // A destroyed activity ignores the list, so its screen is not touched.
                if (!mainActivity.isDestroyed()) {
                    mainActivity.visibleItems = list;
                    ReceiveScreen receiveScreen = mainActivity.screen;
                    if (receiveScreen == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("screen");
                        // throw null ends this branch even if the call above returns, so setHistory
                        // is never reached with a null screen.
                        throw null;
                    }
                    receiveScreen.setHistory(list, mainActivity.listError);
                }
                return;
            }
            case 13: {
                MainActivity mainActivity = (MainActivity) this.target;
                String uri = (String) this.argument;
                mainActivity.releaseSaveUri(uri);
                return;
            }
            case 14: {
                CallbackAdapter callbackAdapter = (CallbackAdapter) this.target;
                Future future = (ListenableFuture) this.argument;
                boolean succeeded = false;
                try {
                    // A failed future and an unsuccessful result both report false.
                    if (((OperationResult) future.get()).succeeded) {
                        succeeded = true;
                    }
                } catch (Throwable ignored) {
                }
                callbackAdapter.invoke(succeeded);
                return;
            }
            case 15: {
                processing.FrameProcessor processor = (processing.FrameProcessor) this.target;
                OutputSurface outputSurface = (OutputSurface) this.argument;
                // The output surface is obtained on the GL executor with a callback tied to this
                // output. It is registered with the renderer and recorded in outputSurfaces under
                // its OutputSurface.
                Surface surface = outputSurface.getSurface(processor.glExecutor, new listeners.SurfaceCallback(processor, 1, outputSurface));
                processor.renderer.registerOutputSurface(surface);
                processor.outputSurfaces.put(outputSurface, surface);
                return;
            }
            case 16: {
                processing.FrameProcessor processor = (processing.FrameProcessor) this.target;
                camera.StreamSurfaceRequest request = (camera.StreamSurfaceRequest) this.argument;
                // Counts the new input, then requires an initialized renderer and the GL thread
                // before making a SurfaceTexture on the renderer's texture.
                processor.inputSurfaceCount++;
                processing.Renderer renderer = processor.renderer;
                glutil.GlChecks.checkInitialized(renderer.initialized, true);
                glutil.GlChecks.checkGlThread(renderer.glThread);
                int textureName = renderer.textureName;
                SurfaceTexture surfaceTexture = new SurfaceTexture(textureName);
                Size resolution = request.resolution;
                // The buffer size follows the request; for example, a 1920x1080 request gives a
                // 1920x1080 buffer.
                surfaceTexture.setDefaultBufferSize(resolution.getWidth(), resolution.getHeight());
                Surface surface = new Surface(surfaceTexture);
                util.HandlerExecutor glExecutor = processor.glExecutor;
                request.setTransformListener(glExecutor, new background.DispatchCallback(processor, 4, request));
                // The surface goes to the requester on the GL executor, and SurfaceReleaser
                // receives the texture and surface. Frame-available callbacks arrive on the GL
                // handler.
                request.provideSurface(surface, glExecutor, new processing.SurfaceReleaser(processor, request, surfaceTexture, surface));
                surfaceTexture.setOnFrameAvailableListener(processor, processor.glHandler);
                return;
            }
            case 17: {
                OutputSurface outputSurface = (OutputSurface) this.target;
                ((androidx.core.util.Consumer) ((AtomicReference) this.argument).get()).accept(new camera.OutputEvent(outputSurface));
                return;
            }
            case 18: {
                dualsurface.DualFrameProcessor processor = (dualsurface.DualFrameProcessor) this.target;
                camera.StreamSurfaceRequest request = (camera.StreamSurfaceRequest) this.argument;
                processor.inputSurfaceCount++;
                dualsurface.DualRenderer renderer = processor.renderer;
                boolean primary = request.primary;
                Size resolution = request.resolution;
                glutil.GlChecks.checkInitialized(renderer.initialized, true);
                glutil.GlChecks.checkGlThread(renderer.glThread);
                // The request's primary flag selects which of the renderer's two textures backs
                // the new SurfaceTexture.
                int textureName = primary ? renderer.primaryTextureName : renderer.secondaryTextureName;
                SurfaceTexture surfaceTexture = new SurfaceTexture(textureName);
                surfaceTexture.setDefaultBufferSize(resolution.getWidth(), resolution.getHeight());
                Surface surface = new Surface(surfaceTexture);
                request.provideSurface(surface, processor.glExecutor, new dualsurface.TextureReleaser(processor, surfaceTexture, surface));
                // Both textures are kept, but only the secondary one gets the frame-available
                // listener, so new secondary frames are what notify the processor.
                if (primary) {
                    processor.primaryTexture = surfaceTexture;
                } else {
                    processor.secondaryTexture = surfaceTexture;
                    surfaceTexture.setOnFrameAvailableListener(processor, processor.glHandler);
                }
                return;
            }
            case 19: {
                dualsurface.DualFrameProcessor processor = (dualsurface.DualFrameProcessor) this.target;
                OutputSurface outputSurface = (OutputSurface) this.argument;
                // Same steps as case 15, but for the dual processor, with callback kind 2.
                Surface surface = outputSurface.getSurface(processor.glExecutor, new listeners.SurfaceCallback(processor, 2, outputSurface));
                processor.renderer.registerOutputSurface(surface);
                processor.outputSurfaces.put(outputSurface, surface);
                return;
            }
            case 20: {
                ControlState controlState = (ControlState) this.target;
                pipeline.CaptureListener captureListener = (pipeline.CaptureListener) this.argument;
                // The listener is removed from both the callback set and the executor map, so
                // neither keeps a stale entry.
                device.CallbackRegistry callbackRegistry = controlState.callbackRegistry;
                ((HashSet) callbackRegistry.callbacks).remove(captureListener);
                ((ArrayMap) callbackRegistry.executors).remove(captureListener);
                return;
            }
            case 21: {
                device.CaptureResultWaiter waiter = (device.CaptureResultWaiter) this.target;
                TotalCaptureResult totalCaptureResult = (TotalCaptureResult) this.argument;
                HashSet matched = new HashSet();
                HashSet pending = (HashSet) waiter.pending;
                // Matches are gathered first and removed after the loop, because removing from the
                // HashSet while iterating it would throw ConcurrentModificationException.
                for (ResultCheck check : (HashSet<ResultCheck>) pending) {
                    if (check.matches(totalCaptureResult)) {
                        matched.add(check);
                    }
                }
                if (!matched.isEmpty()) {
                    pending.removeAll(matched);
                }
                return;
            }
            case 22:
                ((StateSink) this.target).deliver((StateUpdate) this.argument);
                return;
            case 23: {
                Surface surface = (Surface) this.target;
                SurfaceTexture surfaceTexture = (SurfaceTexture) this.argument;
                // Releases the Surface before the SurfaceTexture it was built on.
                surface.release();
                surfaceTexture.release();
                return;
            }
            case 24: {
                Clock clock = (Clock) this.target;
                String useCaseId = (String) this.argument;
                clock.debugLog("Use case " + useCaseId + " INACTIVE", null);
                LinkedHashMap entries = (LinkedHashMap) clock.useCaseTracker.entries;
                // Marks the use case inactive, and drops its entry only when it is also not
                // attached; refresh runs whether or not the id was known.
                if (entries.containsKey(useCaseId)) {
                    UseCaseEntry useCaseEntry = (UseCaseEntry) entries.get(useCaseId);
                    useCaseEntry.active = false;
                    if (!useCaseEntry.attached) {
                        entries.remove(useCaseId);
                    }
                }
                clock.refresh();
                return;
            }
            case 25: {
                CameraPresenceSource presenceSource = (CameraPresenceSource) this.target;
                CallbackToFutureAdapter.Completer completer = (CallbackToFutureAdapter.Completer) this.argument;
                try {
                    // Lets the checked access failure be caught below.
                    if (false) {
                        throw (access.CameraAccessFailure) null;
                    }
                    // Each camera id becomes its own CameraIdentifier wrapping a one-element list;
                    // for example, ids "0" and "1" give two identifiers.
                    String[] cameraIds = ((access.CameraManagerAccess) presenceSource.cameraManager).getCameraIdList();
                    Intrinsics.checkNotNullExpressionValue(cameraIds, "getCameraIdList(...)");
                    int length = cameraIds.length;
                    ArrayList cameraList = new ArrayList<>(length);
                    int count = cameraIds.length;
                    for (int index = 0; index < count; index++) {
                        String[] singleId = new String[1];
                        Intrinsics.checkNotNull(singleId[0] = cameraIds[index]);
                        java.util.Collection idCollection = ArraysKt.asList(singleId);
                        ArrayList ids = new ArrayList<>(idCollection);
                        cameraList.add(new CameraIdentifier(ids, null));
                    }
                    Log.d("Camera2PresenceSrc", "[FetchData] Refreshed camera list: " + CollectionsKt.joinToString(cameraList, ", ", "", "", -1, "...", null));
                    // Listeners get the new list before the completer resolves.
                    presenceSource.publish(cameraList, null);
                    completer.set(cameraList);
                } catch (access.CameraAccessFailure failure) {
                    // On an access failure, listeners get a CameraUnavailableError and the
                    // completer fails with the same error.
                    Log.e("Camera2PresenceSrc", "[FetchData] Failed to get camera list for refresh.", failure);
                    CameraUnavailableError error = new CameraUnavailableError(failure);
                    presenceSource.publish(null, error);
                    completer.setException(error);
                }
                return;
            }
            case 26:
                ((FocusControl) this.target).cancelFocus((CallbackToFutureAdapter.Completer) this.argument);
                return;
            case 27: {
                ImageReaderHolder readerHolder = (ImageReaderHolder) this.target;
                androidx.emoji2.text.WriterState writerState = (androidx.emoji2.text.WriterState) this.argument;
                // Releases the reader, flags the writer as inactive, then closes the writer if one
                // exists.
                readerHolder.release();
                ((AtomicBoolean) writerState.active).set(false);
                ImageWriter imageWriter = (ImageWriter) writerState.writer;
                if (imageWriter != null) {
                    imageWriter.close();
                }
                return;
            }
            case 28: {
                preview.PreviewHolder previewHolder = (preview.PreviewHolder) this.target;
                camera.StreamSurfaceRequest request = (camera.StreamSurfaceRequest) this.argument;
                ((PreviewOutput) previewHolder.preview).surfaceHandler.handleRequest(request);
                return;
            }
            default: {
                TextureViewHolder holder = (TextureViewHolder) this.target;
                camera.StreamSurfaceRequest request = (camera.StreamSurfaceRequest) this.argument;
                camera.StreamSurfaceRequest current = holder.surfaceRequest;
                // Only the holder's current request is cleared, so a stale request finishing
                // cannot drop a newer one. Any waiting frame signal fires once and is then
                // cleared.
                if (current != null && current == request) {
                    holder.surfaceRequest = null;
                    holder.requestFuture = null;
                }
                FrameSignal frameSignal = holder.frameSignal;
                if (frameSignal != null) {
                    frameSignal.signal();
                    holder.frameSignal = null;
                }
                return;
            }
        }
    }
}
