package app.ui;

import android.view.View;

import androidx.appcompat.widget.AppCompatCheckBox;
import kotlin.jvm.internal.Intrinsics;

/**
 * Click handler for the arrival checkbox. The box's own toggle is undone at once; the activity
 * command decides the real state.
 */
public final class ArrivalToggleListener implements View.OnClickListener {
    public final AppCompatCheckBox checkBox;
    public final FileListAdapter prefs;
    public final ResultsView screen;

    public ArrivalToggleListener(AppCompatCheckBox checkBox, FileListAdapter prefs, ResultsView screen) {
        this.checkBox = checkBox;
        this.prefs = prefs;
        this.screen = screen;
    }

    @Override
    public final void onClick(View v) {
        // Read the checked value the click produced before it is reset.
        boolean desiredChecked = checkBox.isChecked();
        // Put the box back to the stored setting; a null setting counts as unchecked.
        checkBox.setChecked(Intrinsics.areEqual(prefs.state.arrive, Boolean.TRUE));
        screen.hostActivity.handleDialogAction(desiredChecked ? MenuAction.ARRIVE_ON : MenuAction.ARRIVE_OFF);
    }
}
