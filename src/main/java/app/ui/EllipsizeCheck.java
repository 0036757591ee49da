package app.ui;

import android.text.StaticLayout;
import android.widget.TextView;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

/**
 * Tells whether a candidate text fits in the given number of lines. It builds a StaticLayout
 * with the text view's own paint and line settings, so the answer matches how the view breaks
 * its lines.
 */
public final class EllipsizeCheck implements Function1 {
  public final EllipsizingTextView textView;
  public final int width;
  public final int maxLines;

  public EllipsizeCheck(EllipsizingTextView textView, int width, int maxLines) {
    this.textView = textView;
    this.width = width;
    this.maxLines = maxLines;
  }

  @Override
  public final Object invoke(Object value) {
    String t = (String) value;
    Intrinsics.checkNotNullParameter(t, "t");
    TextView view = textView;
    // The layout is built at the width the caller measured, not the view's current width, so the
    // answer holds for a width the view has not taken yet.
    StaticLayout.Builder obtain = StaticLayout.Builder.obtain(t, 0, t.length(), view.getPaint(), width);
    obtain.setIncludePad(view.getIncludeFontPadding());
    obtain.setBreakStrategy(view.getBreakStrategy());
    obtain.setHyphenationFrequency(view.getHyphenationFrequency());
    // True when the text needs no more lines than the limit, so a text that fits in fewer lines
    // also passes.
    return Boolean.valueOf(obtain.build().getLineCount() <= maxLines);
  }
}
