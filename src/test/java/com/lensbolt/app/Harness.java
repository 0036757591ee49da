package com.lensbolt.app;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import camera.CameraStandIn;
import host.FolderDocumentsProvider;
import host.Pickers;
import sender.SenderScreen;

/** Runs MainActivity under Robolectric with the stand-ins: the tests' and the start's driver. */
public final class Harness {
    public ActivityController<MainActivity> controller;
    public MainActivity activity;
    /** The document provider stand-in's folder (what the pickers save into). */
    public File savedFolder;

    /** Starts the activity, with the camera permission granted or not, nothing in the camera's view. */
    public MainActivity start(boolean granted) throws IOException {
        // These statics outlive a test, so each start resets them.
        SenderScreen.inView = null;
        CameraStandIn.openError = 0;
        forgetFileProviderPaths();
        // 3 diopters is about 33 cm, farther than either lens's nearest focus.
        CameraStandIn.subjectDiopters = 3.0f;
        savedFolder = Files.createTempDirectory("saved").toFile();
        // The provider exists before the activity, so the pickers can save into savedFolder.
        Robolectric.buildContentProvider(FolderDocumentsProvider.class).create(Pickers.providerInfo(savedFolder)).get();
        if (granted) {
            // Granted before setup, so the activity sees the permission when it starts.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        }
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Time for the camera to bind and the first screen to show.
        run(300);
        return activity;
    }

    /**
     * FileProvider keeps the paths it resolved in a static cache, and each Robolectric test has its
     * own cache folder: the cache must not outlive the test that filled it.
     */
    private static void forgetFileProviderPaths() {
        try {
            // Reflects on the field by name; an AssertionError follows if FileProvider has no such
            // field.
            java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Answers the camera permission request the activity made last. */
    public void answerPermission(boolean grant) {
        if (grant) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        } else {
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        }
        var request = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        run(100);
    }

    /** Points the camera at a sender showing the file or folder. */
    public SenderScreen showSender(File source, int fps) {
        SenderScreen screen = new SenderScreen(source, fps);
        SenderScreen.inView = screen;
        return screen;
    }

    /** Lets ms of main-looper time pass, letting the activity's worker threads finish what they were given. */
    public void run(long ms) {
        // 20 ms steps, each followed by draining the workers, so their results posted to the main
        // looper run in the next step. A 1000 ms run is 50 steps. The final idle runs what is due
        // without moving the clock.
        for (long t = 0; t < ms; t += 20) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            drain();
        }
        ShadowLooper.idleMainLooper();
    }

    /** Runs until the condition holds; false when it did not within maxMs of looper time. */
    public boolean runUntil(BooleanSupplier condition, long maxMs) {
        // The condition is checked before each step, and once more at the end, so a maxMs of 0
        // still checks once.
        for (long t = 0; t < maxMs; t += 20) {
            if (condition.getAsBoolean()) {
                return true;
            }
            run(20);
        }
        return condition.getAsBoolean();
    }

    public boolean runUntilShown(String text, long maxMs) {
        return runUntil(() -> texts().contains(text), maxMs);
    }

    private void drain() {
        if (activity == null) {
            return;
        }
        for (ExecutorService executor : new ExecutorService[] {activity.cameraExecutor, activity.ioExecutor,
                activity.writeExecutor, activity.shareExecutor}) {
            try {
                // An empty task queued behind earlier work, waited on up to 5 s per executor. Any
                // failure, the timeout included, is ignored and the loop goes on.
                executor.submit(() -> { }).get(5, TimeUnit.SECONDS);
            } catch (Exception ignored) {
                // shut down: nothing more runs there
            }
        }
    }

    /** The visible texts of the window, in layout order, joined with " | ". */
    public String texts() {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return String.join(" | ", out);
    }

    private static void collect(View view, List<String> out) {
        // A view that is not VISIBLE hides its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                // Newlines become spaces, so text on several lines matches as one.
                out.add(text.toString().replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** The visible view whose text is exactly text, or whose content description is, or null. */
    public View find(String text) {
        return find(activity.getWindow().getDecorView(), text);
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // && binds before ||: a TextView's text, or any view's content description, matches. A
        // null description compares as "", so an empty text matches the decor view.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())
                || text.contentEquals(view.getContentDescription() == null ? "" : view.getContentDescription())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Depth-first, so the first match in layout order wins.
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the visible view with that text; fails when there is none. */
    public void click(String text) {
        View view = find(text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" on screen: " + texts());
        }
        view.performClick();
        run(100);
    }

    private Intent request;

    /** The picker (or other activity) the app started for a result last; answer() answers it. */
    public Intent pickerRequest() {
        // Takes the next intent started for a result and keeps it for answer().
        request = shadowOf(activity).getNextStartedActivityForResult().intent;
        return request;
    }

    /** Gives the app the picker's answer (made by the host's picker stand-in, host.Pickers), or a cancel. */
    public void answer(Intent result) {
        // A null result is sent as a cancel.
        shadowOf(activity).receiveResult(request, result != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED, result);
        run(100);
    }

    /** A file of size pseudo-random bytes. */
    public static File makeFile(File dir, String name, int size, long seed) throws IOException {
        byte[] data = new byte[size];
        // The same seed and size always give the same bytes.
        new Random(seed).nextBytes(data);
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        return file;
    }

    /** The items of the popup menu shown last (an androidx PopupMenu draws them in a ListView), joined with " | ". */
    public String menu() {
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(String.valueOf(list.getAdapter().getItem(i)));
        }
        return String.join(" | ", out);
    }

    /** Clicks the item with that title in the popup menu shown last; fails when there is none. */
    public void clickMenu(String title) {
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Titles are found by splitting the joined menu text, so a title holding " | " is never
        // found.
        int i = Arrays.asList(menu().split(" \\| ")).indexOf(title);
        if (i < 0) {
            throw new AssertionError("no \"" + title + "\" in the menu: " + menu());
        }
        list.performItemClick(null, i, list.getAdapter().getItemId(i));
        run(100);
    }

    /** Clicks the list row (the nearest clickable view) holding the visible text; fails when there is none. */
    public void clickRow(String text) {
        View view = find(text);
        // Walks up the parents to the nearest clickable view.
        while (view != null && !view.isClickable()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        if (view == null) {
            throw new AssertionError("no row with \"" + text + "\" on screen: " + texts());
        }
        view.performClick();
        run(100);
    }
}
