/*
 * Holds any history view, adding nothing beyond RecyclerView.ViewHolder itself.
 */
package app.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class HistoryViewHolder extends RecyclerView.ViewHolder {
  public HistoryViewHolder(View view) {
    super(view);
  }
}
