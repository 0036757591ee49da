/*
 * An accessibility delegate that first lets the default delegate fill the node info, then, only
 * when clickable is true, adds action id 16 (the framework's click action) with label as its
 * description, so assistive services announce that label for a click.
 */
package app.ui;

import android.view.View;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import kotlin.jvm.internal.Intrinsics;

public final class AccessibleDescriptor extends AccessibilityDelegateCompat {
    public final boolean clickable;
    public final String label;

    public AccessibleDescriptor(String str, boolean z) {
        this.clickable = z;
        this.label = str;
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
        Intrinsics.checkNotNullParameter(host, "host");
        super.onInitializeAccessibilityNodeInfo(host, info);
        if (clickable) {
            info.addAction(new AccessibilityNodeInfoCompat.AccessibilityActionCompat(16, label));
        }
    }
}
