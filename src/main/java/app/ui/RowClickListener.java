package app.ui;

import android.view.View;

import java.util.ArrayList;

/**
 * Holds what was current when the row was bound; position is fixed then and not read at click
 * time.
 */
public final class RowClickListener implements View.OnClickListener {
    public final HistoryAdapter callback;
    public final TransferRowView item;
    public final ArrayList items;
    public final ResultsView owner;
    public final int position;

    public RowClickListener(ResultsView resultsView, TransferRowView transferRowView, ArrayList arrayList, HistoryAdapter historyAdapter, int i2) {
        this.owner = resultsView;
        this.item = transferRowView;
        this.items = arrayList;
        this.callback = historyAdapter;
        this.position = i2;
    }

    @Override
    public final void onClick(View view) {
        ResultsView resultsView = this.owner;
        // A new menu callback is built on every click.
        ClickHandler menuCallback = new ClickHandler(this.callback, this.position, resultsView, 0);
        ResultsView.showPopupMenu(resultsView, this.item, this.items, menuCallback);
    }
}
