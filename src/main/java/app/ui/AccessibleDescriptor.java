package app.ui;

import android.view.View;

public final class AccessibleDescriptor extends h1.b {
    public final boolean clickable;
    public final String label;

    public AccessibleDescriptor(String str, boolean z) {
        this.clickable = z;
        this.label = str;
    }

    @Override
    public final void d(View host, i1.h_2 info) {
        r2.c_2.e(host, "host");
        a.onInitializeAccessibilityNodeInfo(host, info.a);
        if (clickable) {
            info.a(new i1.c_2(null, 16, label, null));
        }
    }
}
