package app.ui;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

/**
 * The screen's window callbacks: the system window insets go to the stage, which lays its
 * parts out inside them, and the stage's guide placement pans the camera preview.
 */
public final class ScreenCallbacks implements OnApplyWindowInsetsListener {
    public final ReceiveScreen screen;

    public ScreenCallbacks(ReceiveScreen screen) {
        this.screen = screen;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        // The system window insets cover the status and navigation bars.
        Insets bars = insets.getSystemWindowInsets();
        screen.insets = bars;
        StageView stage = screen.stage;
        if (stage != null) {
            // The stage keeps its own copy and lays out again with it.
            stage.insets = bars;
            stage.requestLayout();
        }
        // Consumed here, so child views are not padded a second time.
        return WindowInsetsCompat.CONSUMED;
    }

    /** Moves the preview so the camera image sits where the stage placed it. */
    public final void panBy(float dx, float dy) {
        View preview = screen.preview;
        // Each axis is set only when it differs from the current translation.
        if (preview.getTranslationX() != dx) {
            preview.setTranslationX(dx);
        }
        if (preview.getTranslationY() != dy) {
            preview.setTranslationY(dy);
        }
    }
}
