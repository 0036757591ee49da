/*
 * Drives the host's shutdown. attachCompleter stops the monitor and releases every registered
 * camera. It completes the given completer once the registry's deinit future finishes, while
 * invoke ignores its argument and hands back the host's stored shutdownResult.
 */
package androidx.camera.lifecycle;

import pipeline.CameraRegistry;
import pipeline.Controller;

import chain.ImmediateFuture;

import java.util.Collection;

import kotlin.jvm.functions.Function1;

import camera.CameraHost;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import com.google.common.util.concurrent.ListenableFuture;

public final class CameraShutdownHandler implements Function1, CallbackToFutureAdapter.Resolver {
    public final CameraHost cameraHolder;

    public CameraShutdownHandler(CameraHost cameraHost) {
        this.cameraHolder = cameraHost;
    }

    @Override
    public Object invoke(Object argument) {
        Void ignored = (Void) argument;
        return this.cameraHolder.shutdownResult;
    }

    @Override
    public Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        CameraHost cameraHost = this.cameraHolder;
        cameraHost.monitor.stop();
        CameraRegistry registry = cameraHost.registry;
        Object lock = registry.lock;
        ListenableFuture future;
        synchronized (lock) {
            // With no cameras left, a deinit future already in progress is reused; otherwise an
            // already-done future is used.
            if (registry.cameras.isEmpty()) {
                future = registry.deinitFuture;
                if (future == null) {
                    future = ImmediateFuture.DONE;
                }
            } else {
                ListenableFuture deinitFuture = registry.deinitFuture;
                if (deinitFuture == null) {
                    // Created only once. getFuture runs CallbackAdapter kind 2 at once, which
                    // stores its completer on the registry before any release listener can need
                    // it.
                    deinitFuture = CallbackToFutureAdapter.getFuture(new CallbackAdapter(2, registry));
                    registry.deinitFuture = deinitFuture;
                }
                // Cameras are copied to releasingCameras before any listener is added, so each
                // LifecycleTask case 3 finds its controller there; the removal that empties the
                // set completes the deinit future.
                registry.releasingCameras.addAll(registry.cameras.values());
                for (Controller controller : (Collection<Controller>) registry.cameras.values()) {
                    controller.release().addListener(new LifecycleTask(registry, 3, controller), util.Clamp.directExecutor());
                }
                // Clearing the map makes a later shutdown take the empty branch and reuse the
                // pending deinit future.
                registry.cameras.clear();
                future = deinitFuture;
            }
        }
        // Runs on the host executor once the future completes, whichever branch produced it.
        future.addListener(new camera.Session(cameraHost, 1, completer), cameraHost.executor);
        return "CameraX shutdownInternal";
    }
}
