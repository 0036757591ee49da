// Stand-in for part of the emoji library's insides (not served here): told when the emoji metadata
// has loaded or failed; also holds the state check the camera library's reopen uses.
package support;

import androidx.emoji2.text.MetadataRepo;

public abstract class LoadCallback {
    public abstract void onLoaded(MetadataRepo metadata);

    public abstract void onFailed(Throwable error);

    public static void checkState(Object message, boolean expression) {
        if (!expression) {
            throw new IllegalStateException(String.valueOf(message));
        }
    }
}
