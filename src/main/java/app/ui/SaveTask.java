/*
 * A Runnable with two kinds that reuses six Object fields, each kind casting them back to its own
 * types. Kind 0, built by the MainActivity constructor, finishes saving the received file. It
 * clears copy progress. On success it records the name and hash and queues a history entry; on
 * failure it sets an error message and replaces the "Save error" status row. In both cases it then
 * publishes status.
 */
package app.ui;

import android.net.Uri;

import com.lensbolt.app.MainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class SaveTask implements Runnable {
    public final int kind;
    public final Object owner;
    public final Object file;
    public final Object errorRef;
    public final Object shaRef;
    public final Object fileName;
    public final Object entry;

    /**
     * kind 1 only forwards its six arguments (kept in kind 0's slots) to the owner's createAndSendSurfaceOutput method.
     */
    public SaveTask(dualsurface.DualSurfaceProcessorNode i2, camera.CameraInternal d0, camera.CameraInternal d02, processing.SurfaceEdge l2, processing.SurfaceEdge l22, Map.Entry entry) {
        this.kind = 1;
        this.owner = i2;
        this.file = d0;
        this.errorRef = d02;
        this.shaRef = l2;
        this.fileName = l22;
        this.entry = entry;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                MainActivity mainActivity = (MainActivity) owner;
                File file = (File) this.file;
                Ref.ObjectRef errorRef = (Ref.ObjectRef) this.errorRef;
                String name = (String) this.fileName;
                Ref.ObjectRef shaRef = (Ref.ObjectRef) this.shaRef;
                Uri uri = (Uri) this.entry;
                // Once the activity is destroyed, nothing is changed, not even the copy flags.
                if (mainActivity.isDestroyed()) {
                    return;
                }
                // The copy flags are cleared before the file check, so they reset even when a
                // different file is now the received one.
                mainActivity.copyInProgress = false;
                mainActivity.copyPercent = -1;
                // Only a file that is still the received one gets a saved name or an error.
                if (Intrinsics.areEqual(mainActivity.receivedFile, file)) {
                    // A null error means success.
                    if (errorRef.element == null) {
                        mainActivity.savedAs = name;
                        mainActivity.savedOrShared = true;
                        // An existing hash is kept; the computed one only fills a null.
                        if (mainActivity.sha256 == null) {
                            mainActivity.sha256 = (String) shaRef.element;
                        }
                        if (!mainActivity.labDoneFlag) {
                            // The history entry falls back to the file's own name when no name was
                            // given, and uses the file length, the current time and a location
                            // derived from the uri.
                            mainActivity.postAction(new ActionTask(mainActivity, new HistoryItem(name == null ? file.getName() : name, file.length(), System.currentTimeMillis(), DocumentPaths.describeLocation(uri), uri.toString(), null, mainActivity.sha256, null, 384), 1));
                        }
                    } else {
                        mainActivity.errorMessage = "Could not save the file there. Try again, or choose another place.";
                        Iterable iterable = mainActivity.statusItems;
                        ArrayList arrayList = new ArrayList();
                        // Every earlier "Save error" row is removed before one new row is
                        // appended, so the list ends with exactly one.
                        for (Object next : iterable) {
                            if (!Intrinsics.areEqual(((Pair) next).getFirst(), "Save error")) {
                                arrayList.add(next);
                            }
                        }
                        mainActivity.statusItems = CollectionsKt.plus(arrayList, new Pair("Save error", errorRef.element));
                        ReceiveScreen receiveScreen = mainActivity.screen;
                        // Reading screen before it is set throws the Kotlin uninitialized-property
                        // exception.
                        if (receiveScreen == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("screen");
                            throw null;
                        }
                        receiveScreen.setRows(mainActivity.statusItems);
                    }
                    // Status is published on both success and error.
                    mainActivity.publishStatus();
                    return;
                }
                return;
            default:
                ((dualsurface.DualSurfaceProcessorNode) this.owner).createAndSendSurfaceOutput((camera.CameraInternal) this.file, (camera.CameraInternal) this.errorRef, (processing.SurfaceEdge) this.shaRef, (processing.SurfaceEdge) this.fileName, (Map.Entry) this.entry);
                return;
        }
    }

    /**
     * Kind 0 stores the error and hash holders, the chosen name and the destination uri. Kind 1
     * uses the same slots for camera and edge arguments.
     */
    public SaveTask(MainActivity activity, File file, Ref.ObjectRef errorRef, String fileName, Ref.ObjectRef shaRef, Uri uri) {
        this.kind = 0;
        this.owner = activity;
        this.file = file;
        this.errorRef = errorRef;
        this.fileName = fileName;
        this.shaRef = shaRef;
        this.entry = uri;
    }
}
