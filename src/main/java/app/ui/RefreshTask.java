/*
 * Performs one MainActivity chore chosen by kind: finishing a throttled screen refresh, dropping
 * stale folder grants, resetting zoom conditionally or always, or reloading history. Each run
 * reads the activity's state when it runs, not when the task was created, so the same task object
 * can be posted repeatedly.
 */
package app.ui;

import android.content.UriPermission;
import android.os.SystemClock;
import android.provider.DocumentsContract;

import com.lensbolt.app.MainActivity;

import java.util.concurrent.atomic.AtomicInteger;

import app.dialogs.RefreshThrottle;
import kotlin.jvm.internal.Intrinsics;

public final class RefreshTask implements Runnable {
    public final int kind;
    public final MainActivity activity;

    public RefreshTask(MainActivity mainActivity, int i2) {
        this.kind = i2;
        this.activity = mainActivity;
    }

    @Override
    public final void run() {
        MainActivity mainActivity = this.activity;
        switch (this.kind) {
            case 0:
                RefreshThrottle throttle = mainActivity.refreshThrottle;
                // elapsedRealtime is monotonic and counts deep sleep, so the recorded time is
                // unaffected by wall-clock changes.
                long elapsedRealtime = SystemClock.elapsedRealtime();
                throttle.throttled = false;
                throttle.lastRefreshAt = elapsedRealtime;
                mainActivity.refreshScreen();
                return;
            case 1:
                String string = mainActivity.getPrefs().getString("saveTree", null);
                // Release every persisted tree permission except the current save folder.
                try {
                    for (UriPermission uriPermission : mainActivity.getContentResolver().getPersistedUriPermissions()) {
                        // Only tree Uris are considered, so single-document grants are kept; when
                        // the saveTree preference is null, every tree grant is released.
                        if (DocumentsContract.isTreeUri(uriPermission.getUri())
                                && !Intrinsics.areEqual(uriPermission.getUri().toString(), string)) {
                            String uri = uriPermission.getUri().toString();
                            Intrinsics.checkNotNullExpressionValue(uri, "toString(...)");
                            mainActivity.releaseUriPermission(uri);
                        }
                    }
                } catch (Throwable unused) {
                }
                return;
            case 2:
                // Zoom is reset only when the counter reads -1; any other value leaves it
                // unchanged.
                if (((AtomicInteger) mainActivity.retryCounters.counter).get() == -1) {
                    mainActivity.resetZoom();
                    return;
                }
                return;
            case 3:
                mainActivity.resetZoom();
                return;
            default:
                // A task posted earlier does nothing once the activity is destroyed.
                if (mainActivity.isDestroyed()) {
                    return;
                }
                mainActivity.reloadHistory(null);
                return;
        }
    }
}
