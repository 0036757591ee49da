package app.ui;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import com.lensbolt.app.MainActivity;

/**
 * The camera mode menu: the item id is the mode's index in CameraMode.all. A new mode is shown
 * in the button's description and the camera is bound again.
 */
public final class CameraModeMenuListener implements PopupMenu.OnMenuItemClickListener {
    public final ReceiveScreen owner;

    public CameraModeMenuListener(ReceiveScreen owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        // The item id is used as a list index, so an id outside CameraMode.all throws here.
        CameraMode mode = CameraMode.all.get(item.getItemId());
        MainActivity activity = owner.host;
        // Picking the mode already in use does nothing, so the camera is not bound again.
        if (activity.cameraMode != mode) {
            activity.cameraMode = mode;
            owner.setCameraMode(mode);
            activity.bindCamera();
        }
        return true;
    }
}
