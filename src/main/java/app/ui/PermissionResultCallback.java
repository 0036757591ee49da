/*
 * Receives the camera permission answer and passes it on to the activity as a plain boolean.
 */
package app.ui;

import androidx.activity.result.ActivityResultCallback;

import com.lensbolt.app.MainActivity;

/**
 * The camera permission request's answer; handled tells that the answer came.
 */
public final class PermissionResultCallback implements ActivityResultCallback {
    public final MainActivity activity;
    public boolean handled;

    public PermissionResultCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onActivityResult(Object granted) {
        // Set before the activity is called, so it already reads true during onCameraPermission.
        this.handled = true;
        // Any value other than Boolean.TRUE, null included, counts as denied.
        this.activity.onCameraPermission(Boolean.TRUE.equals(granted));
    }
}
