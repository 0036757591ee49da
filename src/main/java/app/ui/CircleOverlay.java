package app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * The focus ring shown where the preview was tapped. It is hidden until the first tap; its colour
 * tells the focus result, and the invalidator fades it out again.
 */
public final class CircleOverlay extends View {
    public final Paint ringPaint;
    public final androidx.activity.QueuedRunnable invalidator;

    public CircleOverlay(Context context, ScreenCallbacks callbacks) {
        super(context);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        // The stroke is 2dp, scaled by the display density into pixels.
        paint.setStrokeWidth(2f * getResources().getDisplayMetrics().density);
        paint.setColor(-1);
        this.ringPaint = paint;
        this.invalidator = new androidx.activity.QueuedRunnable(new androidx.activity.SmallTask(11, this));
        // Fully transparent at first, so no ring shows before the first tap.
        setAlpha(0f);
        // Decorative, so screen readers skip it.
        setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // A stroke is centred on the path, so the radius is pulled in by half the stroke width to
        // keep the outer edge inside the view. For example, a 4px stroke sets the ring 2px in.
        float half = ringPaint.getStrokeWidth() / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f - half, ringPaint);
    }
}
