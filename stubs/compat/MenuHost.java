// Stand-in for part of a library's insides (a newer AndroidX core than the one served): a host of
// menu providers whose menu can be invalidated.
package compat;

import android.app.Activity;

public class MenuHost {
    public Activity activity;

    public static void invalidate(MenuHost host) {
        if (host.activity != null) {
            host.activity.invalidateOptionsMenu();
        }
    }
}
