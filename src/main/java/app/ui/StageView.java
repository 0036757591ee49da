/*
 * Custom ViewGroup that works out every child's frame during onMeasure, stores it in bounds, and
 * lets onLayout only apply those stored frames. onMeasure picks one of three arrangements: split,
 * a top bar over a centered pane; wide, with top bar, banner, details and a centered panel; or the
 * default, which places the corner guide through Geometry and stacks banner, panel and details
 * below it or in a landscape side column. The default arrangement also reports through layoutGuide
 * how far the preview must pan. Every child view must be assigned before the first measure pass,
 * or its getter throws.
 */
package app.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.graphics.Insets;

import com.lensbolt.app.MainActivity;

import java.util.HashMap;
import java.util.List;

import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.math.MathKt;

public final class StageView extends ViewGroup {
    public LinearLayout banner;
    /**
     * Maps each child to an int array of left, top, right and bottom, rebuilt every measure pass
     * and read in onLayout.
     */
    public final HashMap bounds;
    public final float density;
    public ScrollView details;
    public CornerGuideView guide;
    public Insets insets;
    public ScreenCallbacks listener;
    public TextView live;
    public ScrollView panel;
    public FrameLayout pane;
    public View scrim;
    /**
     * split is tested before wide in onMeasure, so with both set the split arrangement wins.
     */
    public boolean split;
    public LinearLayout top;
    public TextView changing;
    public boolean wide;

    public StageView(MainActivity activity) {
        super(activity);
        this.insets = Insets.NONE;
        this.bounds = new HashMap();
        this.density = getResources().getDisplayMetrics().density;
    }

    public final int dp(int i2) {
        // Example: with density 2.75, dp(12) is 33.
        return MathKt.roundToInt(i2 * this.density);
    }

    public final View getBanner() {
        View view = this.banner;
        if (view != null) {
            return view;
        }
        // Throws Kotlin's uninitialized-property exception when banner was never set, so the null
        // return is never reached.
        Intrinsics.throwUninitializedPropertyAccessException("banner");
        return null;
    }

    public final View getDetails() {
        View view = this.details;
        if (view != null) {
            return view;
        }
        Intrinsics.throwUninitializedPropertyAccessException("details");
        return null;
    }

    public final CornerGuideView getGuide() {
        CornerGuideView cornerGuideView = this.guide;
        if (cornerGuideView != null) {
            return cornerGuideView;
        }
        Intrinsics.throwUninitializedPropertyAccessException("guide");
        return null;
    }

    public final View getPanel() {
        View view = this.panel;
        if (view != null) {
            return view;
        }
        Intrinsics.throwUninitializedPropertyAccessException("panel");
        return null;
    }

    public final View getTopBar() {
        View view = this.top;
        if (view != null) {
            return view;
        }
        Intrinsics.throwUninitializedPropertyAccessException("top");
        return null;
    }

    public static int atMost(int i2) {
        // Integer.MIN_VALUE is MeasureSpec.AT_MOST; negative room left after subtracting margins
        // is clamped to 0.
        return View.MeasureSpec.makeMeasureSpec(i2 < 0 ? 0 : i2, Integer.MIN_VALUE);
    }

    public static int exactly(int i2) {
        // 1073741824 is MeasureSpec.EXACTLY, with the same clamp to 0.
        return View.MeasureSpec.makeMeasureSpec(i2 < 0 ? 0 : i2, 1073741824);
    }

    // Places the guide overlay and the "changing" label, then pans the preview so the image bounds line up.
    public final void layoutGuide(int width, int height, RectFrame bounds, RectFrame placement) {
        CornerGuideView guide = getGuide();
        // The guide is redrawn only when its rectangle actually changes.
        if (!Intrinsics.areEqual(guide.rect, placement)) {
            guide.rect = placement;
            guide.invalidate();
        }
        View view = this.changing;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("changing");
            view = null;
        }
        float f = 2;
        // Centers the label on the placement rectangle; it must already be measured, since
        // setBounds reads measured sizes.
        setBounds(view, (int) ((placement.left + placement.right) / f - view.getMeasuredWidth() / 2.0f), (int) ((placement.top + placement.bottom) / f - view.getMeasuredHeight() / 2.0f));
        float f2 = getGuide().aspect;
        // The aspect is inverted when the view is taller than wide.
        if (height > width) {
            f2 = 1.0f / f2;
        }
        float f3 = width;
        float f5 = f3 / f2;
        float f4 = height;
        float f6;
        // Fits that aspect inside the view, full width unless the height would overflow. Example:
        // 1080 by 2400 with aspect 4/3 turns it into 0.75, giving 1080 by 1440, a top gap of 480,
        // and with bounds.top at 300 a vertical pan of -180.
        if (f5 > f4) {
            f6 = f2 * f4;
            f5 = f4;
        } else {
            f6 = f3;
        }
        float f7 = (f3 - f6) / f;
        float f8 = (f4 - f5) / f;
        ScreenCallbacks screenCallbacks = this.listener;
        if (screenCallbacks != null) {
            // The pan is the offset from where the centered fit would put the image to where
            // bounds places it; nothing is reported without a listener.
            screenCallbacks.panBy(bounds.left - f7, bounds.top - f8);
        }
    }

    // Records the frame a child gets in onLayout.
    public final void setBounds(View view, int i2, int i3) {
        int[] iArr = new int[4];
        // Right and bottom come from the measured size, so the view must be measured before this
        // call.
        int measuredWidth = view.getMeasuredWidth() + i2;
        iArr[0] = i2;
        int measuredHeight = view.getMeasuredHeight() + i3;
        iArr[1] = i3;
        iArr[2] = measuredWidth;
        iArr[3] = measuredHeight;
        this.bounds.put(view, iArr);
    }

    public static boolean isVisible(View view) {
        return view.getVisibility() != 8;
    }

    @Override
    public final void onLayout(boolean z, int i2, int i3, int i4, int i5) {
        int childCount = getChildCount();
        for (int i6 = 0; i6 < childCount; i6++) {
            View childAt = getChildAt(i6);
            int[] iArr = (int[]) this.bounds.get(childAt);
            // Children missing from bounds or set to GONE get no layout call this pass.
            if (iArr != null && childAt.getVisibility() != 8) {
                childAt.layout(iArr[0], iArr[1], iArr[2], iArr[3]);
            }
        }
    }

    @Override
    public final void onMeasure(int i2, int i3) {
        Columns columnsHolder;
        int i4 = 0;
        int i5 = 1;
        int size = View.MeasureSpec.getSize(i2);
        int size2 = View.MeasureSpec.getSize(i3);
        // The view always takes the full sizes carried by both specs, whatever their mode.
        setMeasuredDimension(size, size2);
        // Clearing first drops frames from the last pass, so a child not placed now is skipped by
        // onLayout.
        this.bounds.clear();
        CornerGuideView guide = getGuide();
        View view = this.scrim;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("scrim");
            view = null;
        }
        for (View view2 : (List<View>) ArraysKt.asList(new View[]{guide, view})) {
            // guide and scrim always cover the whole view.
            view2.measure(exactly(size), exactly(size2));
            setBounds(view2, 0, 0);
        }
        TextView textView = this.live;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("live");
            textView = null;
        }
        textView.measure(exactly(1), exactly(1));
        TextView textView2 = this.live;
        if (textView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("live");
            textView2 = null;
        }
        setBounds(textView2, 0, 0);
        TextView textView3 = this.changing;
        if (textView3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("changing");
            textView3 = null;
        }
        // changing gets bounds only inside layoutGuide, so in split and wide modes it is measured
        // but never placed.
        textView3.measure(atMost(size - dp(48)), atMost(size2));
        if (this.split) {
            Insets insets = this.insets;
            int i6 = size - insets.left;
            int i7 = insets.right;
            getTopBar().measure(exactly(i6 - i7), atMost(dp(160)));
            setBounds(getTopBar(), insets.left, insets.top);
            int measuredHeight = getTopBar().getMeasuredHeight() + insets.top;
            int i8 = (size - insets.left) - i7;
            // Example: width 2000, no side insets, density 2: the pane is 1280 wide and its left
            // edge is 360, which centers it.
            int min = Math.min(i8, dp(640));
            FrameLayout frameLayout = this.pane;
            if (frameLayout == null) {
                Intrinsics.throwUninitializedPropertyAccessException("pane");
                frameLayout = null;
            }
            frameLayout.measure(exactly(min), exactly((size2 - insets.bottom) - measuredHeight));
            FrameLayout frameLayout2 = this.pane;
            if (frameLayout2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("pane");
                frameLayout2 = null;
            }
            setBounds(frameLayout2, insets.left + ((i8 - min) / 2), measuredHeight);
            // Split returns here, so banner, panel and details are neither measured nor placed.
            return;
        }
        if (this.wide) {
            int dp = dp(12);
            Insets insets2 = this.insets;
            int i9 = (size2 - insets2.bottom) - dp;
            int i10 = insets2.left + dp;
            int i11 = (size - insets2.right) - dp;
            int i12 = i11 - i10;
            // Content width is clamped at 0 when insets and margins exceed the width.
            if (i12 < 0) {
                i12 = 0;
            }
            getTopBar().measure(exactly((size - insets2.left) - insets2.right), atMost(dp(160)));
            setBounds(getTopBar(), insets2.left, insets2.top);
            int i13 = insets2.top + getTopBar().getMeasuredHeight();
            if (isVisible(getBanner())) {
                getBanner().measure(exactly(i12), atMost(size2 / 3));
                setBounds(getBanner(), i10, i13);
                i13 += getBanner().getMeasuredHeight() + dp;
            }
            if (isVisible(getDetails())) {
                // Details become a bottom strip of up to two fifths of the free height when the
                // view is not wider than tall or the content is under 560dp; otherwise they take a
                // left column of at most 320dp or two fifths of the width, moving the panel's left
                // edge right.
                if (size2 >= size || i12 < dp(560)) {
                    getDetails().measure(exactly(i12), atMost((i9 - i13) * 2 / 5));
                    setBounds(getDetails(), i10, i9 - getDetails().getMeasuredHeight());
                    i9 -= getDetails().getMeasuredHeight() + dp;
                } else {
                    int min2 = Math.min(dp(320), (i12 * 2) / 5);
                    getDetails().measure(exactly(min2), atMost(i9 - i13));
                    setBounds(getDetails(), i10, i13);
                    i10 = i10 + min2 + dp;
                }
            }
            int i14 = i11 - i10;
            if (i14 >= 0) {
                i4 = i14;
            }
            // The panel is at most 520dp wide, centered in the remaining width and vertically
            // between the banner and the bottom limit, with a negative gap treated as 0.
            int min3 = Math.min(i4, dp(520));
            View panel = getPanel();
            int exactly = exactly(min3);
            int i15 = i9 - i13;
            panel.measure(exactly, atMost(i15));
            View panel2 = getPanel();
            int i16 = (i4 - min3) / 2;
            int measuredHeight2 = i15 - getPanel().getMeasuredHeight();
            setBounds(panel2, i16 + i10, (measuredHeight2 >= 0 ? measuredHeight2 : 0) / 2 + i13);
            return;
        }
        float f = this.density;
        // In landscape, try a two-column layout beside the guide; fall back when there is too little room.
        if (size > size2) {
            Insets insets3 = this.insets;
            int i17 = insets3.left;
            int i18 = insets3.right;
            RectFrame fitAspect = Geometry.fitAspect(size, size2, guide.aspect);
            RectFrame square = Geometry.toSquare(fitAspect);
            float f2 = 12 * f;
            float f3 = (size - i18) - f2;
            float f4 = i17 + f2;
            // min4 shifts the square left just enough to leave 240dp plus a margin on its right
            // and never shifts it right; max then stops it crossing the left margin.
            float min4 = Math.min(0.0f, ((f3 - (240 * f)) - f2) - square.right);
            float max = Math.max(min4, f4 - square.left);
            RectFrame offsetBy = Geometry.offsetBy(square, max, 0.0f);
            // The right column starts a margin past the shifted square or 400dp from the right
            // edge, whichever is further right; less than 200dp of width means no columns.
            float max2 = Math.max(offsetBy.right + f2, f3 - (400 * f));
            if (f3 - max2 < 200 * f) {
                columnsHolder = null;
            } else {
                float min5 = Math.min(offsetBy.left - f2, f4 + (320 * f));
                // i5 stays 1 when the space left of the guide is under 180dp, and then the fourth
                // argument repeats the left margin f4 instead of min5.
                if (min5 - f4 >= 180 * f) {
                    i5 = 0;
                }
                float f6 = i5 != 0 ? f4 : min5;
                columnsHolder = new Columns((int) (float) Math.ceil(max2), (int) f3, (int) f4, (int) f6, Geometry.offsetBy(fitAspect, max, 0.0f), offsetBy);
            }
        } else {
            columnsHolder = null;
        }
        // Single-column fallback, used in portrait or when landscape has too little room for a
        // column.
        if (columnsHolder == null) {
            int dp2 = dp(12);
            Insets insets4 = this.insets;
            int i19 = insets4.left + dp2;
            int i20 = ((size - insets4.right) - dp2) - i19;
            getTopBar().measure(exactly((size - insets4.left) - insets4.right), atMost(dp(160)));
            setBounds(getTopBar(), insets4.left, insets4.top);
            float f7 = getGuide().aspect;
            int i21 = insets4.bottom;
            int i22 = insets4.top;
            int measuredHeight3 = getTopBar().getMeasuredHeight() + i22;
            RectFrame fitAspect2 = Geometry.fitAspect(size, size2, f7);
            RectFrame square2 = Geometry.toSquare(fitAspect2);
            float f8 = square2.top;
            float f9 = square2.bottom;
            float f10 = 12 * f;
            int i23 = (int) ((size2 - i21) - f10);
            // 96dp is the smallest height kept for the area below the guide.
            int i24 = (int) (96 * f);
            int i25 = i23 - i24;
            // max3 shifts the square's top to 4dp under the top bar, pulled up if it would crowd
            // the lower area, but never above the top inset. Example: density 2, top inset 100,
            // top bar bottom 200, square 600 to 1680, height 2400 with no bottom inset: target
            // 208, shift -392, square bottom plus margin 1312, leaving 1064, so the lower area
            // starts at 1312.
            float max3 = Math.max(Math.min(measuredHeight3 + (4 * f), (i25 - f10) - (f9 - f8)), i22) - f8;
            int g2 = (int) (float) Math.ceil(f9 + max3 + f10);
            // When the shifted guide would leave under 96dp, the lower area keeps its fixed start
            // 96dp above the bottom limit and may overlap the guide.
            if (i23 - g2 >= i24) {
                i25 = g2;
            }
            layoutGuide(size, size2, Geometry.offsetBy(fitAspect2, 0.0f, max3), Geometry.offsetBy(square2, 0.0f, max3));
            if (isVisible(getBanner())) {
                getBanner().measure(exactly(i20), atMost((i23 - i25) / 2));
                setBounds(getBanner(), i19, i25);
                i25 += getBanner().getMeasuredHeight() + dp2;
            }
            getPanel().measure(exactly(i20), atMost(i23 - i25));
            // The panel is anchored to the bottom limit; details then sit just above it, limited
            // to the room down from the banner's end.
            setBounds(getPanel(), i19, i23 - getPanel().getMeasuredHeight());
            if (isVisible(getDetails())) {
                getDetails().measure(exactly(i20), atMost(((i23 - getPanel().getMeasuredHeight()) - dp2) - i25));
                setBounds(getDetails(), i19, ((i23 - getPanel().getMeasuredHeight()) - dp2) - getDetails().getMeasuredHeight());
                return;
            }
            return;
        }
        int dp3 = dp(12);
        Insets insets5 = this.insets;
        RectFrame bounds = columnsHolder.image;
        int i26 = columnsHolder.detRight;
        int i27 = columnsHolder.detLeft;
        layoutGuide(size, size2, bounds, columnsHolder.guide);
        int i28 = (size2 - insets5.bottom) - dp3;
        int i29 = columnsHolder.colLeft;
        int i30 = columnsHolder.colRight;
        int i31 = i30 - i29;
        // The top bar spans the column plus one margin, starting at the column's left edge.
        getTopBar().measure(exactly(i31 + dp3), atMost(dp(160)));
        setBounds(getTopBar(), i29, insets5.top);
        int i32 = insets5.top + getTopBar().getMeasuredHeight();
        if (isVisible(getBanner())) {
            getBanner().measure(exactly(i31), atMost((i28 - i32) / 2));
            setBounds(getBanner(), i29, i32);
            i32 += getBanner().getMeasuredHeight() + dp3;
        }
        getPanel().measure(exactly(i31), atMost(i28 - i32));
        setBounds(getPanel(), i29, i28 - getPanel().getMeasuredHeight());
        if (isVisible(getDetails())) {
            // When detRight does not exceed detLeft, details stack in the column above the panel;
            // otherwise they span detLeft to detRight from a margin below the top inset.
            if (i26 <= i27) {
                getDetails().measure(exactly(i31), atMost(((i28 - getPanel().getMeasuredHeight()) - dp3) - i32));
                setBounds(getDetails(), i29, ((i28 - getPanel().getMeasuredHeight()) - dp3) - getDetails().getMeasuredHeight());
                return;
            }
            View details = getDetails();
            int exactly2 = exactly(i26 - i27);
            int i33 = insets5.top + dp3;
            details.measure(exactly2, atMost(i28 - i33));
            setBounds(getDetails(), i27, i33);
        }
    }
}
