/*
 * Routes callbacks from several listener and adapter interfaces to one delegate object, and the
 * kind code given to the constructor picks the behaviour. Each interface method casts the delegate
 * to the type its kind expects, so a kind must be paired with a matching delegate or the cast
 * fails when the callback fires. The future-related kinds store a completer on the delegate and
 * return a debug tag. Several of them hand work to LifecycleTask, which later completes that
 * completer. The remaining methods forward straight to the delegate without reading kind.
 */
package androidx.camera.lifecycle;

import android.view.MenuItem;

import pipeline.CameraRegistry;
import pipeline.ImageAvailableListener;
import pipeline.ImageSource;

import app.ui.CircleOverlay;
import ui.ConfigConsumer;
import app.ui.FileAction;

import androidx.appcompat.widget.PopupMenu;

import java.io.Serializable;
import java.util.List;
import java.util.concurrent.Executor;

import processing.OutputSurface;
import processing.SettableResult;

import device.CameraPresenceSource;
import device.FocusControl;
import device.ZslControl;

import preview.TextureViewHolder;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import camera.ConfigListener;
import camera.ConfigUpdate;
import camera.ImageDispatcher;
import camera.ImageFrame;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import com.google.common.util.concurrent.ListenableFuture;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.CharsKt;
import kotlin.text.StringsKt;

public final class CallbackAdapter implements chain.AsyncTransform, ImageAvailableListener, CallbackToFutureAdapter.Resolver, Function1, PopupMenu.OnMenuItemClickListener, Function2, ConfigListener {
    /**
     * Target of every callback; its runtime type must match what the method handling the current
     * kind casts it to.
     */
    public final Object delegate;
    /**
     * Selects the branch inside onImageAcquired, both invoke methods and attachCompleter; a value
     * that no case names runs that method's default branch.
     */
    public final int kind;

    public CallbackAdapter(int kind, Object delegate) {
        this.kind = kind;
        this.delegate = delegate;
    }

    @Override
    public void onImageAcquired(ImageSource imageSource) {
        try {
            int kind = this.kind;
            Object delegate = this.delegate;
            switch (kind) {
                // Kind 1 drains an image that nobody requested: it checks the thread with
                // checkMainThread, logs the image and closes it at once, and it ignores an
                // IllegalStateException from acquiring.
                case 1: {
                    ((NodeHolder) delegate).getClass();
                    try {
                        AutoCloseable image = imageSource.acquireLatestImage();
                        if (image != null) {
                            util.Clamp.checkMainThread();
                            support.CoreUtil.debug("CaptureNode", "Discarding ImageProxy which was inadvertently acquired: " + image);
                            image.close();
                        }
                    } catch (IllegalStateException ignored) {
                    }
                    return;
                }
                // Kind 14 adds the newest frame to zslControl's image buffer; if acquiring fails,
                // it logs the failure and drops the frame.
                case 14: {
                    ZslControl zslControl = (ZslControl) delegate;
                    zslControl.getClass();
                    try {
                        ImageFrame frame = imageSource.acquireLatestImage();
                        if (frame != null) {
                            zslControl.imageBuffer.enqueue(frame);
                        }
                    } catch (IllegalStateException e) {
                        support.CoreUtil.warn("ZslControlImpl", "Failed to acquire latest image IllegalStateException = " + e.getMessage());
                    }
                    return;
                }
                default: {
                    ImageDispatcher dispatcher = (ImageDispatcher) delegate;
                    // The counter is raised under the dispatcher's lock, but dispatch runs after
                    // the lock is released, so the image is handled without holding it.
                    synchronized (dispatcher.lock) {
                        dispatcher.acquiredCount++;
                    }
                    dispatcher.dispatch(imageSource);
                    return;
                }
            }
        } catch (Throwable thrown) {
            // Any Throwable, including a checked one from close(), passes through rethrow
            // unchanged.
            throw rethrow(thrown);
        }
    }

    @Override
    public ListenableFuture apply(Object obj) {
        // Ignores kind; CameraShutdownHandler.invoke returns the host's shutdownResult, so every
        // input maps to that same shutdown future.
        return (ListenableFuture) ((CameraShutdownHandler) this.delegate).invoke(obj);
    }

    @Override
    public void forwardConfig(ConfigUpdate update) {
        ((ConfigConsumer) this.delegate).onConfig(update);
    }

    @Override
    public Object invoke(Object value) {
        int kind = this.kind;
        Object delegate = this.delegate;
        switch (kind) {
            case 3: {
                // Kind 3 is built by LifecycleTask case 7 and receives each value that a merged
                // source emits.
                support.MergedData mergedData = (support.MergedData) delegate;
                mergedData.converter.getClass();
                mergedData.setValue(value);
                break;
            }
            case 6: {
                CircleOverlay circleOverlay = (CircleOverlay) delegate;
                boolean booleanValue = (Boolean) value;
                androidx.activity.QueuedRunnable invalidator = circleOverlay.invalidator;
                // Picks one of two ring colours from the boolean and redraws. It then cancels any
                // pending invalidator before posting it again 900 ms out, so repeated calls keep
                // at most one run pending and push its deadline back.
                circleOverlay.ringPaint.setColor(booleanValue ? -7490817 : -674486);
                circleOverlay.invalidate();
                circleOverlay.removeCallbacks(invalidator);
                circleOverlay.postDelayed(invalidator, 900L);
                break;
            }
            default:
                // Default branch for string conversion of collection elements: an element that is
                // the collection itself prints as "(this Collection)" instead of recursing into
                // its own toString; only this branch returns a String, the others return Unit.
                return value == (kotlin.collections.AbstractCollection) delegate ? "(this Collection)" : String.valueOf(value);
        }
        return Unit.INSTANCE;
    }

    @Override
    public Object invoke(Object obj, Object serializable) {
        int kind = this.kind;
        Object delegate = this.delegate;
        switch (kind) {
            // Formats one page as JSON text. For a list of 5 with offset 2 and count 2, elements 3
            // and 4 are each mapped by MappingFunction and joined with commas, giving
            // {"offset":2,"total":5,"files":[x,y]}; the limit of -1 means the list is never
            // truncated.
            case 5: {
                List list = (List) delegate;
                int offset = (Integer) obj;
                int count = (Integer) serializable;
                String files = CollectionsKt.joinToString(CollectionsKt.take(CollectionsKt.drop(list, offset), count), ",", "", "", -1, "...", new MappingFunction(9));
                return "{\"offset\":" + offset + ",\"total\":" + list.size() + ",\"files\":[" + files + "]}";
            }
            default: {
                // Finds the first position at or after startIndex that holds any of the given
                // chars and returns it as Pair(index, 1), or null when none is found.
                char[] chars = (char[]) delegate;
                CharSequence charSequence = (CharSequence) obj;
                int startIndex = (Integer) serializable;
                Intrinsics.checkNotNullParameter(charSequence, "<this>");
                search: {
                    // A single char searched in a String uses String.indexOf, which treats a
                    // negative start as 0 and returns -1 when the start is past the end.
                    if (chars.length == 1 && charSequence instanceof String) {
                        char single = ArraysKt.single(chars);
                        startIndex = ((String) charSequence).indexOf(single, startIndex);
                    } else {
                        // General path: a negative start is clamped to 0, then the scan runs until
                        // a char matches exactly (ignoreCase false). break search jumps past the
                        // -1 assignment and keeps the found index; for example, chars {',', ';'}
                        // in "a;b,c" from 0 stop at 1.
                        if (startIndex < 0) {
                            startIndex = 0;
                        }
                        int lastIndex = StringsKt.getLastIndex(charSequence);
                        // An empty sequence has lastIndex -1, so the scan is skipped and the
                        // result becomes -1.
                        if (startIndex <= lastIndex) {
                            while (true) {
                                char charAt = charSequence.charAt(startIndex);
                                for (char candidate : chars) {
                                    if (CharsKt.equals(candidate, charAt, false)) {
                                        break search;
                                    }
                                }
                                if (startIndex == lastIndex) {
                                    break;
                                }
                                startIndex++;
                            }
                        }
                        startIndex = -1;
                    }
                }
                Pair pair;
                if (startIndex < 0) {
                    pair = null;
                } else {
                    Integer index = startIndex;
                    Integer length = 1;
                    pair = new Pair(index, length);
                }
                return pair;
            }
        }
    }

    @Override
    public Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        int kind = this.kind;
        Object delegate = this.delegate;
        // Each branch stores the completer where its delegate will later complete it, and returns
        // a string that CallbackToFutureAdapter uses as the future's debug tag.
        switch (kind) {
            case 2: {
                CameraRegistry registry = (CameraRegistry) delegate;
                // Stored under the registry lock because LifecycleTask case 3 reads and clears it
                // under the same lock when the last releasing camera finishes.
                synchronized (registry.lock) {
                    registry.deinitCompleter = completer;
                }
                return "CameraRepository-deinit";
            }
            case 8: {
                SettableResult settableResult = (SettableResult) delegate;
                settableResult.completer = completer;
                return "SettableFuture hashCode: " + settableResult.hashCode();
            }
            case 9:
                ((OutputSurface) delegate).closeCompleter = completer;
                return "SurfaceOutputImpl close future complete";
            case 12: {
                CameraPresenceSource presenceSource = (CameraPresenceSource) delegate;
                ((Executor) presenceSource.executor).execute(new LifecycleTask(presenceSource, 25, completer));
                return "FetchData for CameraAvailability";
            }
            case 13: {
                FocusControl focusControl = (FocusControl) delegate;
                // LifecycleTask case 26 passes the completer to cancelFocus on the focus executor.
                focusControl.executor.execute(new LifecycleTask(focusControl, 26, completer));
                return "cancelFocusAndMetering";
            }
            case 15:
                ((TextureViewHolder) delegate).nextFrameCompleter.set(completer);
                return "textureViewImpl_waitForNextFrame";
            default: {
                device.CaptureResultWaiter waiter = (device.CaptureResultWaiter) delegate;
                waiter.completer = completer;
                return "RequestCompleteListener[" + waiter + "]";
            }
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        ((Function1) this.delegate).invoke(FileAction.byMenuId.get(menuItem.getItemId()));
        return true;
    }

    // Rethrows checked exceptions (such as those from close()) without declaring them.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so nothing is checked at runtime. The method never returns
        // normally; its RuntimeException return type only lets callers write throw rethrow(...).
        throw (T) thrown;
    }
}
