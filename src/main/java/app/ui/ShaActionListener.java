/*
 * Turns a click into a COPY_SHA request for one stored position on the host activity. The activity
 * is read from the results view at click time, not kept by the listener.
 */
package app.ui;

import android.view.View;

import com.lensbolt.app.MainActivity;

/**
 * Copy-SHA button. Variant 0 goes to handleFileAction; any other variant goes to handleHistoryAction.
 */
public final class ShaActionListener implements View.OnClickListener {

    public final ResultsView results;
    /**
     * Row index passed unchanged to the activity handler. Whether it refers to a current file or a
     * history entry depends on the variant.
     */
    public final int position;

    public final int variant;

    public ShaActionListener(ResultsView results, int position, int variant) {
        this.variant = variant;
        this.results = results;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        int position;
        MainActivity activity;
        // Only the handler called differs between the branches. The action and position are the
        // same in both.
        switch (this.variant) {
            case 0:
                activity = this.results.hostActivity;
                position = this.position;
                FileAction fileAction = FileAction.COPY_SHA;
                activity.handleFileAction(position, fileAction);
                break;
            default:
                activity = this.results.hostActivity;
                position = this.position;
                FileAction fileAction2 = FileAction.COPY_SHA;
                activity.handleHistoryAction(position, fileAction2);
                break;
        }
    }
}
