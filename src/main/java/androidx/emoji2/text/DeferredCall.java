package androidx.emoji2.text;

import camera.BoundCameraImpl;
import camera.OperationResult;

import com.lensbolt.app.MainActivity;

import java.io.File;
import java.util.concurrent.Future;

/**
 * Work handed back to the activity, picked by kind: kind 3 takes the answer of a focus lock (its
 * future), kind 4 the SHA-256 computed for the received file.
 */
public final class DeferredCall implements Runnable {
    public final Object first;
    public final MainActivity activity;
    public final Object third;
    public final int kind;

    public DeferredCall(MainActivity activity, Object first, Object third, int kind) {
        this.activity = activity;
        this.first = first;
        this.third = third;
        this.kind = kind;
    }

    /**
     * Same fields as the other constructor, with activity and first swapped in the parameter list;
     * kind alone picks the branch.
     */
    public DeferredCall(Object first, MainActivity activity, Object third, int kind) {
        this.first = first;
        this.activity = activity;
        this.third = third;
        this.kind = kind;
    }

    @Override
    public final void run() {
        MainActivity activity = this.activity;
        switch (kind) {
            case 3: {
                boolean succeeded = false;
                try {
                    // get() blocks until the focus future completes; a failure, cancellation or
                    // interrupt leaves succeeded false, so it counts as a failed lock.
                    succeeded = ((OperationResult) ((Future) first).get()).succeeded;
                } catch (Throwable ignored) {
                }
                // A lock that did not focus is undone and counted; after two failures the
                // focus is not locked again (StatusPoller).
                if (!succeeded) {
                    activity.focusLock.retries++;
                    activity.focusLock.locked = false;
                    activity.focusLock.goodFrameTimes.clear();
                    ((BoundCameraImpl) third).cancelFocus();
                }
                return;
            }
            default: {
                File file = (File) first;
                // A hash for another file, or once one is known, is dropped.
                if (!activity.isDestroyed() && file.equals(activity.receivedFile) && activity.sha256 == null && third != null) {
                    // third must be the hash String; any other non-null type throws
                    // ClassCastException here.
                    activity.sha256 = (String) third;
                    activity.publishStatus();
                }
            }
        }
    }
}
