package app.ui;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.lensbolt.app.MainActivity;

import kotlin.text.StringsKt;

import kotlin.jvm.internal.Intrinsics;

/**
 * A text view that shortens its text in the middle, so a long file name keeps both its start
 * and its extension. Each shortening asks the view's own layout whether the text still fits in
 * the view's line limit at the measured width. While the text is shortened, the full text is
 * given as the content description.
 */
public final class EllipsizingTextView extends AppCompatTextView {
  private String full;
  public int lastWidth;
  public String shownText;
  public boolean fit;

  public EllipsizingTextView(MainActivity context) {
    super(context, null);
    this.full = "";
    // -1 never equals a measured width, so the first measure always runs the fitting.
    this.lastWidth = -1;
  }

  public final boolean getFit() {
    return this.fit;
  }

  public final String getFull() {
    return this.full;
  }

  @Override // android.view.View
  public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Mode 0 is UNSPECIFIED, where the size carries no limit, so no shortening is tried.
    if (this.fit && View.MeasureSpec.getMode(widthMeasureSpec) != 0) {
      int width = (View.MeasureSpec.getSize(widthMeasureSpec) - getCompoundPaddingLeft()) - getCompoundPaddingRight();
      // Refitting only when the width changes keeps repeated measure passes from rebuilding
      // layouts.
      if (width > 0 && width != this.lastWidth) {
        this.lastWidth = width;
        int maxLines = getMaxLines();
        // A limit below 1 is treated as one line.
        if (maxLines < 1) {
          maxLines = 1;
        }
        String str = this.full;
        EllipsizeCheck ellipsizeCheck = new EllipsizeCheck(this, width, maxLines);
        Intrinsics.checkNotNullParameter(str, "name");
        String str2 = str;
        if (!((Boolean) ellipsizeCheck.invoke(str)).booleanValue()) {
          // Keep an extension of at most 16 characters and shorten what comes before it.
          int lastIndexOf = StringsKt.lastIndexOf(str, (char) 46, str.length() - 1, false);
          String substring;
          // A dot at index 0, as in a hidden file name, is not taken as an extension start, nor is
          // a tail over 16 characters; "report.final.pdf" keeps ".pdf".
          if (lastIndexOf > 0 && str.length() - lastIndexOf <= 16) {
            substring = str.substring(lastIndexOf);
            Intrinsics.checkNotNullExpressionValue(substring, "substring(...)");
          } else {
            substring = "";
          }
          String substring2 = str.substring(0, str.length() - substring.length());
          Intrinsics.checkNotNullExpressionValue(substring2, "substring(...)");
          int length = substring2.length() - 1;
          if (!((Boolean) ellipsizeCheck.invoke(Geometry.abbreviateMiddle(0, substring2, substring))).booleanValue()) {
            // When even the shortest form fails, only an ellipsis and the extension are shown.
            str2 = "…".concat(substring);
          } else {
            // Binary search for the longest shortening that still fits.
            int i = 0;
            while (i < length) {
              // Rounding the midpoint up keeps the loop moving when i and length differ by one;
              // with i=3, length=4 it tests 4.
              int i2 = ((i + length) + 1) / 2;
              if (((Boolean) ellipsizeCheck.invoke(Geometry.abbreviateMiddle(i2, substring2, substring))).booleanValue()) {
                i = i2;
              } else {
                length = i2 - 1;
              }
            }
            str2 = Geometry.abbreviateMiddle(i, substring2, substring);
          }
        }
        // Calling setText only on change avoids a fresh layout request from inside measure.
        if (!Intrinsics.areEqual(getText().toString(), str2)) {
          this.shownText = str2;
          setText(str2);
          setContentDescription(!Intrinsics.areEqual(str2, this.full) ? this.full : null);
        }
      }
    }
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  public final void setFit(boolean z) {
    this.fit = z;
  }

  public final void setFull(String str) {
    Intrinsics.checkNotNullParameter(str, "v");
    // Same text already shown means nothing to redo; a shortened text differs from shownText only
    // if set from elsewhere.
    if (Intrinsics.areEqual(this.full, str) && Intrinsics.areEqual(getText().toString(), this.shownText)) {
      return;
    }
    this.full = str;
    // Resetting the width forces the next measure to fit the new text.
    this.lastWidth = -1;
    this.shownText = str;
    setText(str);
    setContentDescription(null);
    requestLayout();
  }
}
