package app.ui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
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

    public StatusIconDrawable(StatusIcon icon, int color, float density, int sizeDp) {
        this.icon = icon;
        this.color = color;
        // Rounded to whole pixels: 24 dp at density 2.625 gives 63 px.
        this.sizePx = Math.round(sizeDp * density);
    }

    @Override
    public int getIntrinsicWidth() {
        return sizePx;
    }

    @Override
    public int getIntrinsicHeight() {
        return sizePx;
    }

    /**
     * A plain placeholder for the icon's art: one solid circle in the colour, with a word (a
     * dark or light one, whichever reads on the colour) for the icons that stand alone on a button.
     */
    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float s = Math.min(b.width(), b.height());
        // Empty bounds draw nothing.
        if (s <= 0f) {
            return;
        }
        paint.setColor(color);
        canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), s / 2f, paint);
        // WORDS is indexed by ordinal, so a StatusIcon added without its word fails here with an
        // index error.
        String word = WORDS[icon.ordinal()];
        if (!word.isEmpty()) {
            // Weighted brightness in 0..255 from the weights 299, 587 and 114. Yellow (255, 255,
            // 0) gives 225 and takes black text; blue (0, 0, 255) gives 28 and takes white.
            int luma = (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000;
            paint.setColor(luma > 128 ? Color.BLACK : Color.WHITE);
            paint.setTextAlign(Paint.Align.CENTER);
            // Sized to fit the word across the circle; "!" is sized as if it had two letters. At s
            // = 100 a four-letter word gets 22.5 px.
            paint.setTextSize(s * 0.9f / Math.max(2, word.length()));
            // Ascent is negative, so this shift puts the middle of the glyphs on the circle's
            // centre rather than their baseline.
            canvas.drawText(word, b.exactCenterX(), b.exactCenterY() - (paint.ascent() + paint.descent()) / 2f, paint);
        }
    }

    // One word a StatusIcon, in its order (CAMERA, DETAILS, HISTORY, WARN, DOT, VERIFIED).
    private static final String[] WORDS = {"Mode", "Info", "Hist", "!", "", "OK"};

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
        // Translucent because the circle leaves the corners of the square unpainted.
        return PixelFormat.TRANSLUCENT;
    }
}
