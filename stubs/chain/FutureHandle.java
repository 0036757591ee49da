// Stands in for the camera library's future of the camera provider (read by LifecycleTask kind 11).
package chain;

import com.google.common.util.concurrent.ListenableFuture;

public interface FutureHandle<V> extends ListenableFuture<V> {
}
