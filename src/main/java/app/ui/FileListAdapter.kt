/*
 * Feeds a RecyclerView whose position 0 is a header panel built once here, and whose later
 * positions are either one row per entry of rowIndices or, when rowIndices is empty, a single
 * empty-state message. Callers set the public fields (state, fileList, rowIndices, selectedIndex,
 * saveLabels) and then notify the adapter or call updateHeader. bindFileRow reads the table fields
 * to fill a TransferRowView, and updateHeader reads state to fill the header and then refreshes
 * the filter chips. Most writes first compare against the view's current value, so repeated
 * refreshes leave unchanged views alone.
 */
package app.ui

import android.content.res.ColorStateList
import android.graphics.drawable.ClipDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.InsetDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.RippleDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import app.ui.Geometry.formatBytes
import app.ui.ResultsView.createColumn
import androidx.appcompat.widget.AppCompatCheckBox
import kotlin.math.roundToInt

/**
 * Adapts the file-list data to a RecyclerView.
 *
 * View types: 0 = header, 1 = file row, 2 = empty state.
 */
internal class FileListAdapter(@JvmField val host: ResultsView) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // File rows plus the header; the empty state is its own type.
    override fun getItemCount(): Int = 1 + maxOf(rowIndices.size, 1)

    /**
     * Position 0 is always the header, and with no rows position 1 is the empty message. For
     * example, with rowIndices of size 3 the count is 4, and positions 1 to 3 are file rows.
     */
    override fun getItemViewType(position: Int): Int =
        when {
            position == 0 -> TYPE_HEADER
            rowIndices.isEmpty() -> TYPE_EMPTY
            else -> TYPE_FILE
        }

    /**
     * The header and empty holders wrap the same single view instance each time. A view can have
     * only one parent, so it is detached from any earlier parent before a new holder takes it.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when (viewType) {
            TYPE_HEADER -> {
                (root.parent as? ViewGroup)?.removeView(root)
                object : RecyclerView.ViewHolder(root) {}
            }
            TYPE_EMPTY -> {
                (emptyView.parent as? ViewGroup)?.removeView(emptyView)
                // Replaces whatever layout params the text view carried with RecyclerView's own
                // type, at full width and its own height.
                emptyView.layoutParams = RecyclerView.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
                object : RecyclerView.ViewHolder(emptyView) {}
            }
            else -> object : RecyclerView.ViewHolder(TransferRowView(host, host.activity)) {}
        }

    /**
     * The full bind, used when no payload is given.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindRow(holder, position)
    }

    // With payloads, a file row is rebound in place.
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        val itemView = holder.itemView
        // A payload bind is limited to a file row whose position still maps into rowIndices. Any
        // other case, such as no payload, the header, the empty view or a position past the end,
        // falls back to a full bind.
        if (
            payloads.isNotEmpty() &&
            itemView is TransferRowView &&
            position > 0 &&
            position - 1 < rowIndices.size
        ) {
            bindFileRow(
                view = itemView,
                index = rowIndices[position - 1],
                full = false,
            )
        } else {
            bindRow(holder, position)
        }
    }

    /**
     * Chooses the case by which view the holder wraps rather than by view type. Adapter position p
     * shows table index rowIndices[p - 1].
     */
    private fun bindRow(holder: RecyclerView.ViewHolder, position: Int) {
        when (val itemView = holder.itemView) {
            root -> updateHeader()
            emptyView -> {
                emptyView.text =
                    when (host.filter) {
                        // With no rows under ALL, a table that has entries reads as "No files." A
                        // missing or empty table reads as still waiting.
                        FilterMode.ALL ->
                            if ((fileList?.count ?: 0) > 0) "No files." else "Waiting for the file list."
                        FilterMode.PENDING -> "Every file is in."
                        FilterMode.RECEIVED -> "No file received yet."
                        FilterMode.FAILED -> "No file failed."
                    }
            }
            is TransferRowView -> bindFileRow(
                view = itemView,
                index = rowIndices[position - 1],
                full = true,
            )
        }
    }

    /**
     * The header's state, shown by updateHeader.
     */
    @JvmField var state = FilesHeader()

    /**
     * Reads every field it needs from state on each call. done switches between the verified icon
     * and label and the Close button.
     */
    fun updateHeader() {
        val done = state.done
        val progress = state.saveProgress
        val save = state.arrive
        setShown(statusIcon, done)
        setShown(closeButton, !done)
        setShown(verifiedLabel, done)

        // lastPartial starts as null, so the first call always sets the icon and texts. After that
        // they are rebuilt only when partial changes, not on each refresh.
        val partial = state.state == TransferState.DONE_PARTIAL
        if (lastPartial != partial) {
            lastPartial = partial
            statusIcon.setImageDrawable(
                if (partial) StatusIconDrawable(StatusIcon.WARN, CLR_WARN, host.screen.density(), 32)
                else StatusIconDrawable(StatusIcon.VERIFIED, CLR_ACCENT, host.screen.density(), 32)
            )
            verifiedLabel.text =
                if (partial) "Each file received is SHA-256 verified; the rest did not arrive"
                else "SHA-256 verified, each file"
            verifiedLabel.setTextColor(if (partial) CLR_WARN else CLR_VERIFIED)
            sizeLabel.setTextColor(if (partial) CLR_WARN else CLR_TEXT)
        }

        // A view with the same words is left alone.
        summaryView.full = state.title
        setTextOrGone(sizeLabel, state.summary)
        setTextOrGone(detailLabel, state.meta)

        // Where the files save: the button, and the folder line below it.
        val saveLabel = state.saveLabel
        // A null saveLabel hides the button, the folder row and the folder text together.
        setShown(folderButton, saveLabel != null)
        if (saveLabel != null && folderButton.text.toString() != saveLabel) {
            folderButton.text = saveLabel
        }
        if (folderButton.isEnabled != state.saveEnabled) {
            folderButton.isEnabled = state.saveEnabled
        }
        setShown(folderRow, saveLabel != null)
        // Precedence: the saved text wins, then "Saving to" plus the folder, then the first-time
        // line. With no save label the text is null, so setTextOrGone hides the label.
        val folderText =
            if (saveLabel == null) null
            else
                state.saved
                    ?: state.folder?.let { "Saving to $it" }
                    ?: "You choose the folder the first time"
        setTextOrGone(folderLabel, folderText)
        // Change shows only once a folder is known, even when the saved text replaces the folder
        // line.
        setShown(changeFolderButton, state.folder != null)
        setTextOrGone(statusLabel, state.saveLine)
        setTextOrGone(messageLabel, state.saveProblem)

        // How far the save has got, in tenths of a percent; the percentage is also given
        // as the bar's state description.
        val ratio = progress
        setShown(progressBar, ratio != null)
        if (ratio != null) {
            // Scales the ratio to the bar's max of 1000 and clamps out-of-range values. For
            // example, 0.4567 becomes 456, which reads as "45 percent saved". The bar is set
            // without animation and only when the value differs.
            val whole = (ratio * 1000f).toInt().coerceIn(0, 1000)
            if (progressBar.progress != whole) {
                progressBar.setProgress(whole, false)
                progressBar.stateDescription = "${whole / 10} percent saved"
            }
        }

        // A null arrive hides the checkbox. Otherwise it is only written when it differs from the
        // shown state.
        setShown(saveCheckBox, save != null)
        if (save != null && saveCheckBox.isChecked != save) {
            saveCheckBox.isChecked = save
        }
        setTextOrGone(hintLabel, state.note)

        setShown(newTransferButton, done)
        // The extra panel needs both done and state.donate.
        setShown(extraPanel, done && state.donate)
        updateChips()
    }

    // The file table the rows are drawn from.
    @JvmField var fileList: TransferTable? = null
    /**
     * Table indices of the rows shown, in display order. Its size sets the row count, and an empty
     * array selects the empty view.
     */
    @JvmField var rowIndices: IntArray = IntArray(0)
    @JvmField var tableRevision: Long = -1
    /**
     * Table index of the row expanded to show its SHA-256 and action row.
     */
    @JvmField var selectedIndex: Int = -1
    // Whether the header last showed a partial result, so its icon and texts change only when
    // that changes.
    private var lastPartial: Boolean? = null
    // The save label of a received file's row (saving…, saved or not saved: …), by file index.
    @JvmField var saveLabels: (Int) -> String? = { null }

    /**
     * Returns without touching the view when there is no table or the index is past its count.
     * full = true always sets the name. Otherwise the name is set only when it changed.
     */
    private fun bindFileRow(view: TransferRowView, index: Int, full: Boolean) {
        val list = fileList
        if (list == null || index >= list.count) return
        val name = list.nameAt(index)
        if (full || view.nameLabel.full != name) view.nameLabel.full = name
        // The stored state number is an ordinal into FileState.entries.
        val state = FileState.entries[list.states[index].toInt()]
        val size = list.sizes[index]
        val progressValue = list.progress[index]
        val errorText = list.failReasons[index] as String?

        // The status sits on the size line.
        val status = when (state) {
            FileState.WAITING -> "Waiting"
            FileState.RECEIVING -> {
                // Capped at 99% while still receiving.
                "Receiving ${(progressValue * 100).roundToInt().coerceIn(0, 99)}%"
            }
            FileState.RECEIVED -> "Received"
            FileState.FAILED -> if (errorText.isNullOrBlank()) "Failed" else "Failed: $errorText"
        }
        // The save label is looked up only for received files.
        val saved = if (state == FileState.RECEIVED) saveLabels(index) else null
        // Builds size, status and any save label joined by middle dots, e.g. "<size> · Received ·
        // <save label>".
        val sizeTime = "${formatBytes(size)} \u00b7 $status${saved?.let { " \u00b7 $it" } ?: ""}"
        if (view.sizeLabel.text.toString() != sizeTime) view.sizeLabel.text = sizeTime
        view.sizeLabel.setTextColor(
            when {
                // Order matters here. A received file whose save label starts with "not saved"
                // takes the warning colour before the verified one.
                state == FileState.FAILED -> CLR_WARN
                saved?.startsWith("not saved") == true -> CLR_WARN
                state == FileState.RECEIVED -> CLR_VERIFIED
                else -> CLR_MUTED
            }
        )

        // A hash is read only for received files. The row expands only when it has one and is the
        // selected index.
        val sha = if (state == FileState.RECEIVED) list.shas[index] as String? else null
        val expanded = sha != null && selectedIndex == index
        val actions = view.actionRow
        val close = view.copyButton
        // The copy listener and its description are set only while expanded. Otherwise the action
        // row is just hidden.
        if (expanded) {
            view.detailLabel.setHex(sha!!)
            close.contentDescription = "Copy the SHA-256 of $name"
            close.setOnClickListener(ShaActionListener(host, index, 0))
        }
        setShown(actions, expanded)

        // Only a received file's row is clickable.
        val hint =
            if (sha != null) "Save, open, share or see its SHA-256" else "Save, open or share"
        // The spoken description carries the same status and save text as the size line.
        view.contentDescription = buildNameDescription(name, size, status, saved)
        view.isClickable = state == FileState.RECEIVED
        view.isFocusable = true
        ViewCompat.setAccessibilityDelegate(
            view,
            AccessibleDescriptor(hint, state == FileState.RECEIVED),
        )
        // Received rows open the action menu. The listener is given the hash and the expanded
        // flag.
        view.setOnClickListener(
            if (state == FileState.RECEIVED)
                ActionMenuListener(host, view, sha, expanded, this, index)
            else null
        )
        // setOnClickListener makes a view clickable even when given null, so other rows are set
        // back to not clickable afterwards.
        if (state != FileState.RECEIVED) view.isClickable = false
    }

    /**
     * Counts each mode from the table, or 0 with no table. "%,d" groups digits by the default
     * locale, e.g. 12345 as "12,345".
     */
    fun updateChips() {
        val list = fileList
        for ((mode, chip) in chipButtons) {
            val count = list?.countByState(mode) ?: 0
            val chipLabel = "${mode.label} %,d".format(count)
            if (chip.text.toString() != chipLabel) chip.text = chipLabel
            val on = mode == host.filter
            chip.isSelected = on
            (chip.tag as? GradientDrawable)?.setColor(if (on) CLR_ACCENT else CLR_SURFACE)
            chip.setTextColor(if (on) CLR_WHITE else CLR_TEXT)
            chip.stateDescription = if (on) "Selected" else "Not selected"
        }
    }

    // The header panel, built once.
    private val root = createColumn(host)
    private val topRow = LinearLayout(host.activity).apply { orientation = LinearLayout.HORIZONTAL; gravity = Gravity.CENTER_VERTICAL }
    /**
     * Starts with the verified icon. The first updateHeader call sets it again through
     * lastPartial.
     */
    private val statusIcon = ImageView(host.activity).apply {
        setImageDrawable(StatusIconDrawable(StatusIcon.VERIFIED, CLR_ACCENT, host.screen.density(), 32))
        // Decorative, so screen readers skip it.
        importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
    }
    /**
     * Close shows only until the transfer is done.
     */
    private val closeButton = host.screen.makeButton(2, CommandTask(host, 0)).apply {
        text = "Close"
        contentDescription = "Close the file list"
    }
    /**
     * Two lines at most, with fit on, for the title taken from state.title.
     */
    private val summaryView = EllipsizingTextView(host.activity).apply {
        host.screen.applyTextStyle(this, TextStyle.TITLE_LARGE)
        setTextColor(CLR_TEXT)
        fit = true
        maxLines = 2
        // Marked as an accessibility heading.
        ViewCompat.setAccessibilityHeading(this, true)
    }
    /**
     * Tabular figures keep the numbers aligned while they change.
     */
    private val sizeLabel = host.screen.makeText(TextStyle.BODY_MEDIUM, CLR_TEXT).apply { fontFeatureSettings = "tnum" }
    private val detailLabel = host.screen.makeText(TextStyle.BODY_MEDIUM, CLR_MUTED).apply { fontFeatureSettings = "tnum" }
    private val verifiedLabel = host.screen.makeText(TextStyle.LABEL_LARGE, CLR_VERIFIED).apply { text = "SHA-256 verified, each file" }
    // Where the files save.
    private val folderButton = host.screen.makeButton(0, CommandTask(host, 1))
    // The folder line and its Change button share one row.
    private val folderRow = LinearLayout(host.activity).apply { orientation = LinearLayout.HORIZONTAL; gravity = Gravity.CENTER_VERTICAL }
    private val folderLabel = host.screen.makeText(TextStyle.BODY_MEDIUM, CLR_MUTED)
    private val changeFolderButton = host.screen.makeButton(2, CommandTask(host, 2)).apply {
        text = "Change"
        contentDescription = "Change the folder"
    }
    private val statusLabel = host.screen.makeText(TextStyle.BODY_MEDIUM, CLR_TEXT).apply { fontFeatureSettings = "tnum" }
    // How far the save has got, as a determinate bar.
    private val progressBar = ProgressBar(host.activity, null, android.R.attr.progressBarStyleHorizontal).apply {
        // 1000 steps, so the bar moves in tenths of a percent.
        max = 1000
        isIndeterminate = false
        contentDescription = "Saving"
        // A rounded track layer under a clipped accent layer. The ClipDrawable reveals its shape
        // from the start edge in proportion to the bar's level.
        progressDrawable = LayerDrawable(
            arrayOf<Drawable>(
                GradientDrawable().apply {
                    cornerRadius = host.screen.dp(2).toFloat()
                    setColor(CLR_BORDER)
                },
                ClipDrawable(
                    GradientDrawable().apply {
                        cornerRadius = host.screen.dp(2).toFloat()
                        setColor(CLR_ACCENT)
                    },
                    Gravity.START,
                    ClipDrawable.HORIZONTAL,
                ),
            )
        ).apply {
            // The ids let ProgressBar find the track and the layer it drives by progress.
            setId(0, android.R.id.background)
            setId(1, android.R.id.progress)
        }
    }
    private val messageLabel = host.screen.makeText(TextStyle.BODY_MEDIUM, CLR_WARN)
    // Whether to save the files as they arrive.
    @JvmField val saveCheckBox = AppCompatCheckBox(host.activity).apply {
        text = "Save as they arrive"
        host.screen.applyTextStyle(this, TextStyle.BODY_MEDIUM)
        setTextColor(CLR_TEXT)
        minHeight = host.screen.dp(48)
        // The listener gets the checkbox itself, this adapter and the host.
        setOnClickListener(
            ArrivalToggleListener(this, this@FileListAdapter, host)
        )
    }
    private val hintLabel = host.screen.makeText(TextStyle.BODY_MEDIUM, CLR_WARN)
    private val newTransferButton = host.screen.makeButton(2, CommandTask(host, 3)).apply { text = "New transfer" }

    // The filter chips, each with its count.
    private val chipRow = LinearLayout(host.activity).apply { orientation = LinearLayout.HORIZONTAL }
    /**
     * One chip per FilterMode, keyed by mode. Each is given at least 48 dp of width.
     */
    private val chipButtons = FilterMode.entries.associateWith { m ->
        host.screen.makeButton(1, FilterClickListener(host, m, this@FileListAdapter)).apply {
            minWidth = host.screen.dp(48)
            minimumWidth = host.screen.dp(48)
            setPadding(host.screen.dp(16), host.screen.dp(4), host.screen.dp(16), host.screen.dp(4))
            val shape = GradientDrawable().apply {
                cornerRadius = host.screen.dp(8).toFloat()
                setColor(CLR_SURFACE)
            }
            // The inset leaves 4 dp above and below the shape, so the coloured area is shorter
            // than the touch area.
            background = RippleDrawable(
                ColorStateList.valueOf(0x33FFFFFF),
                InsetDrawable(shape, 0, host.screen.dp(4), 0, host.screen.dp(4)),
                null,
            )
            // The shape is recoloured when the chip is selected.
            tag = shape
        }
    }

    // An extra panel, shown only once done and when the state asks for it.
    private val extraPanel = ResultsView.createColumn(host)

    // Shown in place of the rows when there are none.
    private val emptyView = host.screen.makeText(TextStyle.BODY_MEDIUM, CLR_MUTED).apply {
        // The padding applies to the message shown in place of the rows.
        setPadding(host.screen.dp(16), host.screen.dp(16), host.screen.dp(16), host.screen.dp(16))
    }

    /**
     * View types, colours and shared view helpers.
     */
    companion object {
        private const val TYPE_HEADER = 0
        private const val TYPE_FILE = 1
        private const val TYPE_EMPTY = 2

        /**
         * Colours as packed ARGB ints, passed straight to setColor and setTextColor.
         */
        private const val CLR_TEXT = -920071
        private const val CLR_MUTED = -5326393
        private const val CLR_WARN = -674486
        private const val CLR_VERIFIED = -7490817
        private const val CLR_ACCENT = -14326805
        private const val CLR_SURFACE = -14472134
        private const val CLR_BORDER = -14011323
        private const val CLR_WHITE = -1

        // Shows the text, or hides the view when there is none; the same text is not set again.
        private fun setTextOrGone(view: TextView, value: String?) {
            // A null value hides the view but leaves its old text in place.
            setShown(view, value != null)
            if (value != null && view.text.toString() != value) view.text = value
        }

        /**
         * GONE rather than INVISIBLE, so hidden header parts take no space. Visibility is set only
         * when it differs.
         */
        private fun setShown(view: View, shown: Boolean) {
            val wanted = if (shown) View.VISIBLE else View.GONE
            if (view.visibility != wanted) view.visibility = wanted
        }

        // The row's spoken description: name, size, status and any extra text.
        private fun buildNameDescription(name: String, size: Long, label: String, saved: String?): String =
            "$name, ${formatBytes(size)}, ${label.replaceFirstChar { it.lowercase() }}${saved?.let { ", $it" } ?: ""}"
    }

    /**
     * Builds the header once. The order of the addView calls is the top-to-bottom order of the
     * panel.
     */
    init {
        // Items carry no stable ids.
        setHasStableIds(false)
        topRow.addView(statusIcon, LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply { marginEnd = host.screen.dp(12) })
        // A zero-width spacer with weight 1 pushes the Close button to the end of the top row.
        topRow.addView(View(host.activity), LinearLayout.LayoutParams(0, 1, 1f))
        topRow.addView(closeButton, LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT))
        root.addView(topRow, host.createMarginParams(0))
        root.addView(summaryView, host.createMarginParams(4))
        root.addView(sizeLabel, host.createMarginParams(4))
        root.addView(detailLabel, host.createMarginParams(2))
        root.addView(verifiedLabel, host.createMarginParams(8))
        root.addView(folderButton, host.createMarginParams(16))
        // Weighted, so the folder text takes the free width beside the button.
        folderRow.addView(folderLabel, LinearLayout.LayoutParams(0, WRAP_CONTENT, 1f).apply { marginEnd = host.screen.dp(8) })
        // Change keeps its own width, and the weighted folder text fills the rest of the row.
        folderRow.addView(changeFolderButton, LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT))
        root.addView(folderRow, host.createMarginParams(4))
        root.addView(statusLabel, host.createMarginParams(4))
        root.addView(
            progressBar,
            LinearLayout.LayoutParams(MATCH_PARENT, host.screen.dp(4)).apply { topMargin = host.screen.dp(6) }
        )
        root.addView(messageLabel, host.createMarginParams(4))
        root.addView(saveCheckBox, host.createMarginParams(4))
        root.addView(hintLabel, host.createMarginParams(8))
        root.addView(
            newTransferButton,
            LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply { topMargin = host.screen.dp(4); gravity = Gravity.END }
        )
        root.addView(extraPanel, host.createMarginParams(12))

        // Chips are added in FilterMode order. They sit in a horizontal scroll view, so a row
        // wider than the screen can scroll without a scroll bar.
        FilterMode.entries.forEach { mode ->
            chipRow.addView(
                chipButtons[mode],
                LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply { marginEnd = host.screen.dp(8) }
            )
        }
        root.addView(
            HorizontalScrollView(host.activity).apply {
                isHorizontalScrollBarEnabled = false
                addView(chipRow)
            },
            host.createMarginParams(16)
        )
    }
}
