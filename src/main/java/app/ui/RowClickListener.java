package app.ui;

import android.view.View;

import java.util.ArrayList;

/**
 * Holds what was current when the row was bound; index is fixed then and not read at click
 * time.
 */
public final class RowClickListener implements View.OnClickListener {
    public final HistoryAdapter adapter;
    public final TransferRowView row;
    public final ArrayList actions;
    public final ResultsView results;
    public final int index;

    public RowClickListener(ResultsView results, TransferRowView row, ArrayList actions, HistoryAdapter adapter, int index) {
        this.results = results;
        this.row = row;
        this.actions = actions;
        this.adapter = adapter;
        this.index = index;
    }

    @Override
    public final void onClick(View view) {
        ResultsView resultsView = this.results;
        // A new menu callback is built on every click.
        ClickHandler menuCallback = new ClickHandler(this.adapter, this.index, resultsView, 0);
        ResultsView.showPopupMenu(resultsView, this.row, this.actions, menuCallback);
    }
}
