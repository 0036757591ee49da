// Stand-in for part of the camera library's insides: one camera as the library drives it (open,
// reopen, release). States as androidx.activity.SmallTask reads them: 4 or 5 waiting to retry an open,
// 7 or 8 waiting to reopen, 10 closing; this stand-in opens at once (0) and ends released (11).
package pipeline;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.common.util.concurrent.ListenableFuture;

public class Controller {
    public int state;
    public final Info info = new Info();

    public Info getInfo() {
        return info;
    }

    public void openCameraDevice(boolean fromReopen) {
        state = 0;
    }

    public void forceOpenCamera(boolean fromReopen) {
        openCameraDevice(fromReopen);
    }

    public ListenableFuture<Void> release() {
        state = 11;
        return CallbackToFutureAdapter.getFuture(completer -> {
            completer.set(null);
            return "release";
        });
    }

    /** The camera's info: its state as LiveData. */
    public static class Info {
        public final MutableLiveData<Object> state = new MutableLiveData<>();

        public LiveData<Object> getState() {
            return state;
        }
    }
}
