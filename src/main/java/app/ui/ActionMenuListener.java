/*
 * Shows a popup of file actions for one transfer row when it is clicked. The menu contents depend
 * on whether a SHA exists and whether it is already shown. The list goes to
 * ResultsView.showPopupMenu with the row view and a PopupActionListener built from the same
 * position and adapter.
 */
package app.ui;

import android.view.View;

import java.util.ArrayList;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;

public final class ActionMenuListener implements View.OnClickListener {
    public final ResultsView results;
    public final TransferRowView entry;
    public final String sha;
    /**
     * Only read when sha is non-null. It picks between the hide/copy pair and the single show
     * entry.
     */
    public final boolean shaShown;
    public final FileListAdapter adapter;
    public final int position;

    public ActionMenuListener(ResultsView results, TransferRowView entry,
                       String sha, boolean shaShown, FileListAdapter adapter, int position) {

        this.results = results;
        this.entry = entry;
        this.sha = sha;
        this.shaShown = shaShown;
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        boolean hasSha = sha != null;
        // Save, Open and Share always come first, and the SHA entries are appended after them. For
        // example, with sha set and shaShown false the menu is Save, Open, Share, Show SHA. With
        // sha null it has only the first three.
        ArrayList items = (ArrayList) CollectionsKt.plus(ArraysKt.asList(new FileAction[]{FileAction.SAVE, FileAction.OPEN, FileAction.SHARE}),
                !hasSha ? CollectionsKt.emptyList() :
                        shaShown ? ArraysKt.asList(new FileAction[]{FileAction.HIDE_SHA, FileAction.COPY_SHA}) : CollectionsKt.listOf(FileAction.SHOW_SHA));

        PopupActionListener listener = new PopupActionListener(position, adapter);
        ResultsView.showPopupMenu(results, entry, items, listener);
    }
}
