// Stand-in for part of the camera library's insides: a function that turns a value into a future
// (used to chain futures).
package chain;

import com.google.common.util.concurrent.ListenableFuture;

public interface AsyncTransform {
    ListenableFuture apply(Object input);
}
