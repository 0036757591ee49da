package app.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The action picked in a file row's popup: show and hide only change which row shows its
 * SHA-256; the others go to the activity.
 */
public final class PopupActionListener implements Function1 {
    public final int position;
    public final FileListAdapter adapter;

    public PopupActionListener(int position, FileListAdapter adapter) {
        this.position = position;
        this.adapter = adapter;
    }

    @Override
    public final Object invoke(Object value) {
        FileAction action = (FileAction) value;
        if (action == FileAction.SHOW_SHA || action == FileAction.HIDE_SHA) {
            // A value of -1 means no row shows its SHA-256, and at most one row shows it at a
            // time.
            adapter.selectedIndex = action == FileAction.SHOW_SHA ? position : -1;
            // Every row is redrawn, so the row that showed the digest before now hides it.
            adapter.notifyDataSetChanged();
        } else {
            // The activity gets the row position, not a file name.
            adapter.host.hostActivity.handleFileAction(position, action);
        }
        return Unit.INSTANCE;
    }
}
