package app.ui;

import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.RippleDrawable;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lensbolt.app.MainActivity;

import androidx.recyclerview.widget.RecyclerView;

/**
 * One transfer row of the receive list.
 */
public final class TransferRowView extends LinearLayout {

    public static final int DEFAULT_KIND = 0;
    
    public final EllipsizingTextView nameLabel;
    public final TextView sizeLabel;
    public final TextView statusLabel;
    public final HexTextView detailLabel;
    public final Button copyButton;
    public final LinearLayout actionRow;

    public TransferRowView(ResultsView reference, MainActivity availableActivity) {
        super(availableActivity);

        // Creating a name label with ellipsize for overflow
        EllipsizingTextView singleLine = new EllipsizingTextView(availableActivity);
        reference.screen.applyTextStyle(singleLine, TextStyle.BODY_LARGE);
        // Negative int literals are ARGB colours; this one is shared with the detail label.
        singleLine.setTextColor(-920071);
        singleLine.setFit(true);
        // Allows long names to wrap to two lines before ellipsizing.
        singleLine.setMaxLines(2);
        nameLabel = singleLine;

        // TextViews for size and status, styled for small body text
        TextStyle bodySmall = TextStyle.BODY_SMALL;
        TextView sizeTextView = reference.screen.makeText(bodySmall, -5326393);
        // Tabular figures keep digit widths equal, so changing sizes do not shift the text
        // sideways.
        sizeTextView.setFontFeatureSettings("tnum");
        sizeLabel = sizeTextView;

        TextView statusTextView = reference.screen.makeText(bodySmall, -5326393);
        // Hidden until a status is set; GONE also removes its space and top margin from the row.
        statusTextView.setVisibility(8); // Set visibility to GONE
        statusLabel = statusTextView;

        // Creating a detail view in small body text
        HexTextView hexTextView = new HexTextView(availableActivity);
        reference.screen.applyTextStyle(hexTextView, bodySmall);
        hexTextView.setTextColor(-920071);
        detailLabel = hexTextView;

        // Creating a copy button with a listener
        Button createdButton = reference.screen.makeButton(2, new CopyClickListener(DEFAULT_KIND));
        createdButton.setText("Copy");
        copyButton = createdButton;

        // Creating a linear layout to hold detail view and copy button
        LinearLayout linearLayout = new LinearLayout(availableActivity);
        linearLayout.setOrientation(0); // Set orientation to horizontal
        linearLayout.setGravity(16); // Set gravity to center vertically
        // The whole detail-and-copy row starts hidden and takes no space until shown.
        linearLayout.setVisibility(8); // Set visibility to GONE

        // Adding detail view with margin to layout
        LinearLayout.MarginLayoutParams detailParams = new LinearLayout.LayoutParams(0, -2, 1.0f);
        detailParams.setMarginEnd(reference.screen.dp(8));
        linearLayout.addView(hexTextView, detailParams);

        // Adding copy button to layout
        linearLayout.addView(createdButton, new LinearLayout.LayoutParams(-2, -2));
        actionRow = linearLayout;

        // Setting main properties for the current view
        setOrientation(1); // Set orientation to vertical
        // A 56dp minimum keeps the row a comfortable touch target even with one short line.
        setMinimumHeight(reference.screen.dp(56));
        setGravity(16); // Centering content vertically
        setPadding(
                reference.screen.dp(16), reference.screen.dp(10),
                reference.screen.dp(16), reference.screen.dp(10)
        );

        // Adding various labels to the current view
        EllipsizingTextView nameLabelField = nameLabel;
        addView(nameLabelField, new LinearLayout.LayoutParams(-1, -2));

        // Adding size label with top margin
        TextView sizeLabelField = sizeLabel;
        LinearLayout.LayoutParams sizeParams = new LinearLayout.LayoutParams(-1, -2);
        sizeParams.topMargin = reference.screen.dp(2);
        addView(sizeLabelField, sizeParams);

        // Adding status label with top margin
        TextView statusLabelField = statusLabel;
        LinearLayout.LayoutParams statusParams = new LinearLayout.LayoutParams(-1, -2);
        statusParams.topMargin = reference.screen.dp(2);
        addView(statusLabelField, statusParams);

        // Adding action row with top margin
        LinearLayout actionRowField = actionRow;
        LinearLayout.LayoutParams actionParams = new LinearLayout.LayoutParams(-1, -2);
        actionParams.topMargin = reference.screen.dp(4);
        addView(actionRowField, actionParams);

        // Setting background with ripple effect color
        setBackground(new RippleDrawable(ColorStateList.valueOf(587202559), null, new ColorDrawable(-1)));

        // Finally, setting the layout parameters with match-parent width and wrap-content height
        setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
    }
}
