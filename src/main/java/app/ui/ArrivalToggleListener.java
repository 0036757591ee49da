/*
 * Handles a tap on the arrival checkbox. It reads the state the user asked for, then puts the box
 * back to the adapter's current arrive flag. It then asks the host activity to turn arrival on or
 * off.
 */
package app.ui;

import android.view.View;

import androidx.appcompat.widget.AppCompatCheckBox;
import kotlin.jvm.internal.Intrinsics;

public final class ArrivalToggleListener implements View.OnClickListener {
    public final AppCompatCheckBox checkBox;
    public final FileListAdapter adapter;
    public final ResultsView results;

    public ArrivalToggleListener(AppCompatCheckBox checkBox, FileListAdapter adapter, ResultsView results) {
        this.checkBox = checkBox;
        this.adapter = adapter;
        this.results = results;
    }

    @Override
    public final void onClick(View v) {
        boolean desiredChecked = checkBox.isChecked();
        // A null or false flag resets the box to unchecked, so the box shows the stored flag
        // rather than the tapped state.
        checkBox.setChecked(Intrinsics.areEqual(adapter.state.arrive, Boolean.TRUE));
        results.hostActivity.handleMenuAction(desiredChecked ? MenuAction.ARRIVE_ON : MenuAction.ARRIVE_OFF);
    }
}
