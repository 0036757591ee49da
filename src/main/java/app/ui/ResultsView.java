/*
 * Builds a frame holding two full-size RecyclerViews, the received-files list driven by
 * FileListAdapter and the history list driven by HistoryAdapter, and keeps the current filter and
 * selection. bindHeader pushes a transfer table and its header into the files adapter and chooses
 * between a payload refresh of the rows and a full reset. setFilter recomputes the visible rows
 * for a new filter, and setHistory replaces the history items and their error line. The static
 * helpers build list rows and popup menus.
 */
package app.ui;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lensbolt.app.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Pair;
import kotlin.collections.ArraysKt;
import kotlin.jvm.functions.Function1;

/**
 * Holds two lists stacked in one container: the files of the current
 * transfer and the saved files.
 */
public final class ResultsView {

   public final ReceiveScreen screen;
   public final MainActivity activity;
   public final MainActivity hostActivity;

   public final FrameLayout container;

   public final RecyclerView recentList;
   public final RecyclerView historyList;
   public final FileListAdapter filesAdapter;
   public final HistoryAdapter historyAdapter;


   public ResultsView(ReceiveScreen screen, MainActivity activity, MainActivity hostActivity) {
      Pair[] pairs = new Pair[2];
      this.screen = screen;
      this.activity = activity;
      this.hostActivity = hostActivity;

      container = new FrameLayout(activity);
      recentList = new RecyclerView(activity);
      historyList = new RecyclerView(activity);
      filesAdapter = new FileListAdapter(this);
      historyAdapter = new HistoryAdapter(this);
      // Starts with every file shown and nothing selected.
      filter = FilterMode.ALL;
      selection = ScreenKind.NONE;
      pairs[0] = new Pair(recentList, filesAdapter);
      pairs[1] = new Pair(historyList, historyAdapter);

      // Both lists stack in the same container.
      for (Pair pair : (List<Pair>) ArraysKt.asList(pairs)) {
         RecyclerView list = (RecyclerView) pair.getFirst();
         RecyclerView.Adapter adapter = (RecyclerView.Adapter) pair.getSecond();
         list.setLayoutManager(new LinearLayoutManager(activity));
         list.setAdapter(adapter);
         // Both lists draw into their padding, so the 24 dp bottom gap scrolls with the rows
         // instead of clipping them; item animations are off.
         list.setItemAnimator(null);
         list.setClipToPadding(false);
         list.setPadding(0, 0, 0, screen.dp(24));
         container.addView(list, new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
      }
   }


   public FilterMode filter;
   public static final Object lock = new Object();
   public ScreenKind selection;

   /**
    * Vertical row with 16 dp side and 8 dp top and bottom padding, full width and content height;
    * RecyclerView.LayoutParams let it be returned as a list item.
    */
   public static LinearLayout createColumn(ResultsView resultsView) {
      LinearLayout linearLayout = new LinearLayout(resultsView.activity);
      linearLayout.setOrientation(LinearLayout.VERTICAL);
      linearLayout.setPadding(
              resultsView.screen.dp(16),
              resultsView.screen.dp(8),
              resultsView.screen.dp(16),
              resultsView.screen.dp(8)
      );
      linearLayout.setLayoutParams(new RecyclerView.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
      return linearLayout;
   }

   /**
    * Full-width, wrap-height parameters with only a top margin, given in dp and converted through
    * the screen.
    */
   public LinearLayout.LayoutParams createMarginParams(int margin) {
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
      params.topMargin = screen.dp(margin);
      return params;
   }

   /**
    * An empty list shows nothing. Each FileAction becomes an item whose id and order are both its
    * ordinal, so items appear in enum order and a clicked id identifies its action.
    */
   public static void showPopupMenu(ResultsView results, View anchor, ArrayList items, Function1 listener) {
      if (!items.isEmpty()) {
         PopupMenu popup = new PopupMenu(results.activity, anchor);
         int index = 0;
         int size = items.size();
         while (index < size) {
            Object item = items.get(index);
            index++;
            FileAction action = (FileAction) item;
            popup.getMenu().add(0, action.ordinal(), action.ordinal(), action.label);
         }
         popup.setOnMenuItemClickListener(new androidx.camera.lifecycle.CallbackAdapter(4, listener));
         popup.show();
      }
   }

   // Binds a transfer table and its header to the received-files list.
   public void bindHeader(TransferTable table, FilesHeader header, Function1 saveLabels) {
      AppCompatCheckBox saveCheckBox = filesAdapter.saveCheckBox;
      RecyclerView.Adapter notification = filesAdapter;
      Boolean arrive = header.arrive;
      // arrive, equals and editMode compare the new header with the adapter's old state, so they
      // have to be read before state is replaced.
      boolean equals = header.equals(filesAdapter.state);
      // marks are compared by reference: a new marks object counts as an edit even when its
      // content matches.
      boolean editMode = header.marks != filesAdapter.state.marks;
      filesAdapter.state = header;
      filesAdapter.saveLabels = saveLabels;
      // The table's revision serves as its identity together with the reference; -1 stands for no
      // table.
      long id = (table != null) ? table.revision : -1;
      // Same table and same revision: keep the row list and only refresh the header, and the rows too
      // when marks changed.
      if ((table == filesAdapter.fileList && id == filesAdapter.tableRevision)) {
         if (!equals) {
            filesAdapter.updateHeader();
         }
         if (editMode) {
            int[] items = filesAdapter.rowIndices;
            if (items.length != 0) {
               // The range starts at position 1, leaving position 0 out, and the TRUE payload lets
               // rows rebind in place.
               notification.notifyItemRangeChanged(1, items.length, Boolean.TRUE);
            }
         }
      } else {
         filesAdapter.fileList = table;
         filesAdapter.tableRevision = id;
         // A selection past the end of the new table, or any selection with no table, is dropped.
         if (table == null || filesAdapter.selectedIndex >= table.count) {
            filesAdapter.selectedIndex = -1;
         }
         int[] oldItems = filesAdapter.rowIndices;
         int[] rowIndices;
         if (table != null) {
            rowIndices = table.indicesByState(filesAdapter.host.filter);
         } else {
            rowIndices = new int[0];
         }
         filesAdapter.rowIndices = rowIndices;
         // Identical row indices need only a payload refresh of the existing rows; any change in
         // count or order forces a full reset.
         if ((oldItems.length == rowIndices.length && Arrays.equals(oldItems, rowIndices))) {
            if (filesAdapter.rowIndices.length != 0) {
               notification.notifyItemRangeChanged(1, filesAdapter.rowIndices.length, Boolean.TRUE);
            }
         } else {
            notification.notifyDataSetChanged();
         }
         filesAdapter.updateHeader();
      }
      // The checkbox changes only when the header gives a value that differs from the current
      // check; a null arrive leaves it alone.
      if ((arrive != null) && !Boolean.valueOf(saveCheckBox.isChecked()).equals(arrive)) {
         saveCheckBox.setChecked(arrive);
      }
   }

   // to set the filter to apply to the file list
   public void setFilter(FilterMode mode) {
      // Setting the same mode again does nothing. filter is stored before the rows are recomputed,
      // and the list scrolls back to the top because earlier positions no longer match the new row
      // set.
      if (this.filter != mode) {
         this.filter = mode;
         FileListAdapter fileListAdapter = this.filesAdapter;

         // same computation as in bindHeader
         TransferTable fileList = fileListAdapter.fileList;
         fileListAdapter.rowIndices = fileList != null ? fileList.indicesByState(fileListAdapter.host.filter) : new int[0];
         fileListAdapter.notifyDataSetChanged();
         fileListAdapter.updateChips();
         this.recentList.scrollToPosition(0);
      }
   }

   /**
    * A changed list clears the selection. A null error hides the error line; the clear button
    * shows only when items is non-empty.
    */
   public void setHistory(List items, String error) {
      TextView errorText = historyAdapter.errorText;
      if (!items.equals(historyAdapter.items)) {
         historyAdapter.selectedIndex = -1;
      }
      historyAdapter.items = items;
      errorText.setVisibility(error == null ? View.GONE : View.VISIBLE);
      if (error == null) {
         error = "";
      }
      errorText.setText(error);
      // items.isEmpty() ^ true is simply its negation.
      historyAdapter.clearButton.setVisibility(items.isEmpty() ^ true ? View.VISIBLE : View.GONE);
      historyAdapter.notifyDataSetChanged();
   }
}
