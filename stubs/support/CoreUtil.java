// Stand-in for part of the camera library's insides: its logger.
package support;

import android.util.Log;

public final class CoreUtil {
    private CoreUtil() {
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }
}
