/*
 * Custom view that paints four L-shaped corner marks on the scan frame. It takes its colour from
 * tone and its frame from rect, or from a square fitted to the aspect ratio when rect is null.
 * Each draw rebuilds one reused path and strokes it in a single call.
 */
package app.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

import com.lensbolt.app.MainActivity;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;

// Draws corner brackets around the scan frame, coloured by the current tone.
public final class CornerGuideView extends View {
    public CornerGuideView(MainActivity activity) {
        super(activity);
        setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
        // Round caps and joins make each corner bracket read as one solid mark.
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		// Field initializers run before this constructor body, so density has already been read
		// from the display metrics here. The stroke is 3 density-independent pixels wide.
		paint.setStrokeWidth(3f * density);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeJoin(Paint.Join.ROUND);
		strokePaint = paint;
		cornerPath = new Path();
    }

    public final Paint strokePaint;
    public final Path cornerPath;
    public final float density = getResources().getDisplayMetrics().density;
    public Tone tone = Tone.NEUTRAL;
    public RectFrame rect;
    public float aspect = 4f / 3f;

    @Override
    public final void onDraw(Canvas canvas) {
		Intrinsics.checkNotNullParameter(canvas, "c");
		// Without a known frame, fall back to a centered square inside the aspect-fitted area.
        RectFrame square = rect != null ? rect
                : Geometry.toSquare(Geometry.fitAspect(getWidth(), getHeight(), aspect));
		RectF finder = new RectF(square.left, square.top, square.right, square.bottom);
		float finderLeft = finder.left;
		float finderTop = finder.top;
		float finderRight = finder.right;
		float finderBottom = finder.bottom;
		// Stroke colour follows the tone.
		int color = switch (tone.ordinal()) {
			case 0 -> 0xD9FFFFFF;
			case 1 -> 0xFF8DB2FF;
			case 2 -> 0xFFF5B44A;
			// Each of the three tone ordinals maps to a fixed ARGB colour, and any further ordinal
			// throws.
			default -> throw new NoWhenBranchMatchedException();
		};
		strokePaint.setColor(color);
		// Arm length is 13% of the frame width, capped at 36 dp. Example: a width of 200 px at
		// density 2 gives min(26, 72) = 26 px.
		float s = Math.min(finder.width() * 0.13f, 36 * density);
		Path p = cornerPath;
		// Reset clears the previous draw's corners before the four new subpaths are added. Each
		// subpath starts on one arm, goes to the corner point and runs out along the other arm.
		p.reset();
		p.moveTo(finderLeft, finderTop + s);
		p.lineTo(finderLeft, finderTop);
		p.lineTo(finderLeft + s, finderTop);

		p.moveTo(finderRight - s, finderTop);
		p.lineTo(finderRight, finderTop);
		p.lineTo(finderRight, finderTop + s);

		p.moveTo(finderRight, finderBottom - s);
		p.lineTo(finderRight, finderBottom);
		p.lineTo(finderRight - s, finderBottom);

		p.moveTo(finderLeft + s, finderBottom);
		p.lineTo(finderLeft, finderBottom);
		p.lineTo(finderLeft, finderBottom - s);
		canvas.drawPath(p, strokePaint);
	
    }
}
