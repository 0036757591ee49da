package app.ui;

import android.view.View;

import app.widgets.ItemHolder;

/**
 * Holds either a history row, the shared header or the placeholder view.
 */
public final class HistoryViewHolder extends ItemHolder {
  public HistoryViewHolder(View view) {
    super(view);
  }
}
