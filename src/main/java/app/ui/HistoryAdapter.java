/*
 * Builds the header and the placeholder once, in the constructor, and hands those same two views
 * to every holder of their type, while each saved-file holder gets a new TransferRowView. Binding
 * reads one HistoryItem per row from items and builds that row's list of file actions. The list
 * drives the row's click listener, its accessibility labels and whether it is clickable.
 * selectedIndex is shared with ClickHandler, which sets it to a row index or -1 and then calls
 * notifyDataSetChanged, so on the next bind at most one row shows its SHA-256.
 */
package app.ui;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lensbolt.app.R;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import kotlin.jvm.internal.Intrinsics;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.WeakHashMap;

/**
 * Adapter for the save history: a header first, then one row per saved file, or a placeholder
 * row while there are none.
 */
public final class HistoryAdapter extends RecyclerView.Adapter {
  /**
   * Replaced as a whole list of HistoryItem entries; while it is empty, the placeholder row is
   * shown instead of file rows.
   */
  public List items = CollectionsKt.emptyList();
  public final ResultsView results;
  public final LinearLayout header;
  public final TextView errorText;
  public final Button clearButton;
  public final TextView emptyText;
  public final DateFormat dateFormat;
  /**
   * An index into items, not an adapter position: it is the row whose hash is expanded, and -1
   * means no row is expanded.
   */
  public int selectedIndex = -1;

  public HistoryAdapter(ResultsView controller) {
    this.results = controller;
    this.header = ResultsView.createColumn(controller);
    ReceiveScreen views = controller.screen;
    TextView title = views.makeText(TextStyle.TITLE_LARGE, -920071);
    title.setText("History");
    ViewCompat.setAccessibilityHeading(title, true);
    Button closeButton = views.makeButton(2, new CommandTask(controller, 4));
    closeButton.setText("Close");
    closeButton.setContentDescription("Close the history");
    TextStyle bodyMedium = TextStyle.BODY_MEDIUM;
    TextView intro = views.makeText(bodyMedium, -5326393);
    intro.setText("Files you saved: their names and where they went. LensBolt keeps no copies.");
    TextView warning = views.makeText(bodyMedium, -674486);
    // Visibility 8 is GONE, so the warning takes no space until other code shows it.
    warning.setVisibility(8);
    this.errorText = warning;
    Button clear = views.makeButton(2, new CommandTask(controller, 5));
    clear.setText("Clear history");
    this.clearButton = clear;
    TextView empty = views.makeText(bodyMedium, -5326393);
    empty.setText("Nothing saved yet.");
    empty.setPadding(views.dp(16), views.dp(16), views.dp(16), views.dp(16));
    this.emptyText = empty;
    // Style 2 is MEDIUM for the date and style 3 is SHORT for the time, both in the default
    // locale.
    this.dateFormat = DateFormat.getDateTimeInstance(2, 3);
    LinearLayout titleRow = new LinearLayout(controller.activity);
    // Orientation 0 is horizontal and gravity 16 centres the children vertically; the title's zero
    // width with weight 1 lets it take all space the close button leaves.
    titleRow.setOrientation(0);
    titleRow.setGravity(16);
    titleRow.addView(title, new LinearLayout.LayoutParams(0, -2, 1.0F));
    titleRow.addView(closeButton, new LinearLayout.LayoutParams(-2, -2));
    this.header.addView(titleRow, controller.createMarginParams(0));
    this.header.addView(intro, controller.createMarginParams(4));
    this.header.addView(this.errorText, controller.createMarginParams(8));
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
    params.topMargin = views.dp(4);
    // Gravity.END right-aligns the button in left-to-right layouts.
    params.gravity = Gravity.END;
    this.header.addView(this.clearButton, params);
  }

  @Override
  public final int getItemCount() {
    // Never less than 2: the header plus either the rows or the single placeholder, so 0 items
    // give 2 and 3 items give 4.
    return Math.max(this.items.size(), 1) + 1;
  }

  /** 0 is the header, 1 a saved file, 2 the placeholder for an empty history. */
  @Override
  public final int getItemViewType(int position) {
    if (position == 0) {
      return 0;
    }
    // Every position after the header has the same type, because an empty list has only the
    // placeholder and a non-empty list has only rows.
    return this.items.isEmpty() ? 2 : 1;
  }

  @Override
  public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    View view = holder.itemView;
    TransferRowView row;
    // Header and placeholder holders are not TransferRowView views and need no binding here.
    if (view instanceof TransferRowView) {
      row = (TransferRowView) view;
    } else {
      row = null;
    }
    if (row == null) {
      return;
    }
    View copyButton = row.copyButton;
    TextView destinationText = row.statusLabel;
    TextView detailsText = row.sizeLabel;
    // The header takes position 0, so position 1 binds items[0].
    int index = position - 1;
    HistoryItem entry = (HistoryItem) this.items.get(index);
    EllipsizingTextView nameView = row.nameLabel;
    String name = entry.name;
    String destination = entry.savedTo;
    long size = entry.size;
    int fileCount = entry.files;
    String sha = entry.sha;
    nameView.setFull(name);
    Date date = new Date(entry.date);
    String when = this.dateFormat.format(date);
    Intrinsics.checkNotNull(when);
    String countPrefix;
    // For example, 1 gives "1 file · " and 1234 gives "1,234 files · " with default-locale
    // grouping, while 0 adds nothing.
    if (fileCount > 0) {
      String countText;
      if (fileCount == 1) {
        countText = "1 file";
      } else {
        countText = String.format("%,d files", Arrays.copyOf(new Object[]{Integer.valueOf(fileCount)}, 1));
      }
      countPrefix = countText.concat(" · ");
    } else {
      countPrefix = "";
    }
    detailsText.setText(countPrefix + Geometry.formatBytes(size) + " · " + when);
    detailsText.setTextColor(-5326393);
    destinationText.setVisibility(0);
    String source = entry.batch;
    String fromText = source != null ? " · from ".concat(source) : "";
    destinationText.setText("Saved to " + destination + fromText);
    // A row expands only when it has a hash and is the selected one, so selecting a row with no
    // hash shows nothing.
    boolean showSha = sha != null && this.selectedIndex == index;
    ResultsView controller = this.results;
    if (showSha) {
      HexTextView hexView = row.detailLabel;
      Intrinsics.checkNotNull(sha);
      hexView.setHex(sha);
      copyButton.setContentDescription("Copy the SHA-256 of " + name);
      copyButton.setOnClickListener(new ShaActionListener(controller, index, 1));
    }
    // Visibility 0 shows and 8 hides the hash and copy row, so a recycled row never keeps another
    // entry's hash.
    row.actionRow.setVisibility(showSha ? 0 : 8);
    String documentUri = entry.uri;
    List none = CollectionsKt.emptyList();
    // OPEN and SHARE come only with a document URI, then a show or hide toggle and COPY_SHA only
    // with a hash, so a row has 0, 2 or 4 actions.
    ArrayList actions = (ArrayList) CollectionsKt.plus(
        documentUri != null ? ArraysKt.asList(new FileAction[]{FileAction.OPEN, FileAction.SHARE}) : none,
        sha != null ? ArraysKt.asList(new FileAction[]{showSha ? FileAction.HIDE_SHA : FileAction.SHOW_SHA, FileAction.COPY_SHA}) : none);
    boolean empty = actions.isEmpty();
    boolean clickable = !empty;
    // Same count text as the visible line but followed by a comma, for the spoken description.
    String countPart = fileCount > 0
        ? (fileCount == 1 ? "1 file"
        : String.format("%,d files", Arrays.copyOf(new Object[]{Integer.valueOf(fileCount)}, 1))).concat(", ") : "";
    String sizeText = Geometry.formatBytes(size);
    String shaPart;
    if (sha != null) {
      // Reads the hash in groups of 8 characters: a hash of n characters gives n/8 groups rounded
      // up, and the last group may be shorter.
      shaPart = ". " + ("SHA-256: "
          + CollectionsKt.joinToString(StringsKt.chunked(sha, 8), ", ", "", "", -1, "...", new SmallFunction(13)));
    } else {
      shaPart = "";
    }
    String description = name + ", " + countPart + sizeText + ", saved " + when + " to " + destination + shaPart;
    String actionLabels = CollectionsKt.joinToString(actions, ", ", "", "", -1, "...", new SmallFunction(3));
    row.setContentDescription(description);
    row.setClickable(clickable);
    row.setFocusable(true);
    // The delegate receives the comma-joined action labels and whether the row is clickable.
    ViewCompat.setAccessibilityDelegate(row, new AccessibleDescriptor(actionLabels, clickable));
    RowClickListener listener;
    // A row with no actions gets no listener.
    if (!empty) {
      listener = new RowClickListener(controller, row, actions, this, index);
    } else {
      listener = null;
    }
    row.setOnClickListener(listener);
    if (empty) {
      row.setClickable(false);
    }
  }

  @Override
  public final HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    ViewGroup oldParent = null;
    // Only type 1 creates a fresh view; types 0 and 2 reuse the single header and placeholder
    // views.
    if (viewType != 0) {
      if (viewType != 2) {
        ResultsView controller = this.results;
        return new HistoryViewHolder(new TransferRowView(controller, controller.activity));
      }
      // The shared views may still sit in a parent from an earlier holder.
      View empty = this.emptyText;
      ViewParent emptyParent = empty.getParent();
      if (emptyParent instanceof ViewGroup) {
        oldParent = (ViewGroup) emptyParent;
      }
      if (oldParent != null) {
        oldParent.removeView(empty);
      }
      // The placeholder fills the list width (-1) and wraps its content height (-2).
      empty.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
      return new HistoryViewHolder(empty);
    }
    View header = this.header;
    ViewParent headerParent = header.getParent();
    if (headerParent instanceof ViewGroup) {
      oldParent = (ViewGroup) headerParent;
    }
    if (oldParent != null) {
      // A view may have only one parent, so the header is detached before the new holder can
      // attach it.
      oldParent.removeView(header);
    }
    return new HistoryViewHolder(header);
  }
}
