package app.ui;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * Draws one StatusIcon glyph in a single colour, sizeDp square at the given density. The colour
 * may be changed later; invalidateSelf redraws it.
 */
public final class StatusIconDrawable extends Drawable {
    public final StatusIcon icon;
    public int color;
    public final int sizePx;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Path path = new Path();

    public StatusIconDrawable(StatusIcon icon, int color, float density, int sizeDp) {
        this.icon = icon;
        this.color = color;
        this.sizePx = Math.round(sizeDp * density);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    @Override
    public int getIntrinsicWidth() {
        return sizePx;
    }

    @Override
    public int getIntrinsicHeight() {
        return sizePx;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float s = Math.min(b.width(), b.height());
        if (s <= 0f) {
            return;
        }
        // Glyphs are laid out on a 24-unit grid centred in the bounds.
        float u = s / 24f;
        float x0 = b.exactCenterX() - s / 2f;
        float y0 = b.exactCenterY() - s / 2f;
        paint.setColor(color);
        paint.setStrokeWidth(2f * u);
        paint.setStyle(Paint.Style.STROKE);
        path.reset();
        switch (icon) {
            case CAMERA:
                canvas.drawRoundRect(new RectF(x0 + 3 * u, y0 + 7 * u, x0 + 21 * u, y0 + 19 * u), 2 * u, 2 * u, paint);
                path.moveTo(x0 + 8 * u, y0 + 7 * u);
                path.lineTo(x0 + 9.5f * u, y0 + 4.5f * u);
                path.lineTo(x0 + 14.5f * u, y0 + 4.5f * u);
                path.lineTo(x0 + 16 * u, y0 + 7 * u);
                canvas.drawPath(path, paint);
                canvas.drawCircle(x0 + 12 * u, y0 + 13 * u, 3.5f * u, paint);
                break;
            case DETAILS:
                for (int i = 0; i < 3; i++) {
                    float y = y0 + (7 + 5 * i) * u;
                    canvas.drawLine(x0 + 5 * u, y, x0 + 19 * u, y, paint);
                }
                break;
            case HISTORY:
                canvas.drawCircle(x0 + 12 * u, y0 + 12 * u, 8.5f * u, paint);
                path.moveTo(x0 + 12 * u, y0 + 7 * u);
                path.lineTo(x0 + 12 * u, y0 + 12 * u);
                path.lineTo(x0 + 15.5f * u, y0 + 14 * u);
                canvas.drawPath(path, paint);
                break;
            case WARN:
                path.moveTo(x0 + 12 * u, y0 + 3 * u);
                path.lineTo(x0 + 22 * u, y0 + 20.5f * u);
                path.lineTo(x0 + 2 * u, y0 + 20.5f * u);
                path.close();
                canvas.drawPath(path, paint);
                canvas.drawLine(x0 + 12 * u, y0 + 9.5f * u, x0 + 12 * u, y0 + 14 * u, paint);
                paint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(x0 + 12 * u, y0 + 17.3f * u, 1.2f * u, paint);
                break;
            case DOT:
                paint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(x0 + 12 * u, y0 + 12 * u, 12 * u, paint);
                break;
            case VERIFIED:
                canvas.drawCircle(x0 + 12 * u, y0 + 12 * u, 9.5f * u, paint);
                path.moveTo(x0 + 7.5f * u, y0 + 12.5f * u);
                path.lineTo(x0 + 10.5f * u, y0 + 15.5f * u);
                path.lineTo(x0 + 16.5f * u, y0 + 9 * u);
                canvas.drawPath(path, paint);
                break;
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter filter) {
        paint.setColorFilter(filter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
