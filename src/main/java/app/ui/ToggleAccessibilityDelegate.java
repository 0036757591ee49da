/*
 * Accessibility delegate that presents its host to screen readers as a checkable toggle button,
 * reporting the screen's details-open flag as its checked state.
 */
package app.ui;

import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

import kotlin.jvm.internal.Intrinsics;

// Announces the host as a checkable ToggleButton whose checked state is the toggle's
// open state.
public final class ToggleAccessibilityDelegate extends View.AccessibilityDelegate {
    public ToggleAccessibilityDelegate(ReceiveScreen toggle) {
        this.toggle = toggle;
    }

    public final ReceiveScreen toggle;

    @Override
    public final void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
        Intrinsics.checkNotNullParameter(host, "host");
        Intrinsics.checkNotNullParameter(info, "info");
        super.onInitializeAccessibilityNodeInfo(host, info);
        info.setClassName("android.widget.ToggleButton");
        info.setCheckable(true);
        // Read each time the node info is built, so the announced state follows the current flag.
        info.setChecked(toggle.detailsOpen);
    }
}
