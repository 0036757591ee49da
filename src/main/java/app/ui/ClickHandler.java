package app.ui;

import com.lensbolt.app.MainActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

/**
 * Callback of two kinds: kind 0 applies a file action picked for a history row, any other kind
 * forwards a progress value to the activity's main handler.
 */
public final class ClickHandler implements Function1 {
  public final int kind;
  public final Object owner;
  public final int index;
  public final Object extra;

  public ClickHandler(Object owner, int index, Object extra, int kind) {
    this.kind = kind;
    this.owner = owner;
    this.index = index;
    this.extra = extra;
  }

  @Override
  public final Object invoke(Object value) {
    switch (this.kind) {
      case 0: {
        HistoryAdapter historyAdapter = (HistoryAdapter) this.owner;
        ResultsView controller = (ResultsView) this.extra;
        FileAction action = (FileAction) value;
        Intrinsics.checkNotNullParameter(action, "a");
        int ordinal = action.ordinal();
        int index = this.index;
        // Ordinals 4 and 5 are taken as the two hash-toggle actions; reordering FileAction changes
        // which actions reach the activity.
        if (ordinal != 4 && ordinal != 5) {
          controller.hostActivity.handleFileAction(index, action);
        } else {
          // Showing or hiding a hash only changes which row is expanded.
          historyAdapter.selectedIndex = action != FileAction.SHOW_SHA ? -1 : index;
          historyAdapter.notifyDataSetChanged();
        }
        return Unit.INSTANCE;
      }
      default: {
        MainActivity mainActivity = (MainActivity) this.owner;
        String fileName = (String) this.extra;
        int percent = ((Integer) value).intValue();
        // The progress value may arrive off the main thread, so the update is posted to the main
        // handler.
        mainActivity.mainHandler.post(new RowSaveProgressRunnable(this.index, percent, mainActivity, fileName));
        return Unit.INSTANCE;
      }
    }
  }
}
