package app.ui;

import android.view.View;

import java.util.ArrayList;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;

/**
 * Opens the per-file popup menu with save, open and share.
 */
public final class ActionMenuListener implements View.OnClickListener {
    public final ResultsView screen;
    public final TransferRowView entry;
    public final String sha;
    public final boolean saved;
    public final FileListAdapter handler;
    public final int position;

    public ActionMenuListener(ResultsView screen, TransferRowView entry,
                       String sha, boolean saved, FileListAdapter handler, int position) {

        this.screen = screen;
        this.entry = entry;
        this.sha = sha;
        this.saved = saved;
        this.handler = handler;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        boolean hasSha = sha != null;
        // Without a SHA no extra items are added. A shown SHA offers hide and copy; an unshown one
        // offers show.
        ArrayList items = (ArrayList) CollectionsKt.plus(ArraysKt.asList(new FileAction[]{FileAction.SAVE, FileAction.OPEN, FileAction.SHARE}),
                !hasSha ? CollectionsKt.emptyList() :
                        saved ? ArraysKt.asList(new FileAction[]{FileAction.HIDE_SHA, FileAction.COPY_SHA}) : CollectionsKt.listOf(FileAction.SHOW_SHA));

        PopupActionListener listener = new PopupActionListener(position, handler);
        ResultsView.showPopupMenu(screen, entry, items, listener);
    }
}
