// Stands in for the camera library's listenable future type (focus, shutdown and other results).
package futures;

import com.google.common.util.concurrent.ListenableFuture;

public interface FocusFuture<V> extends ListenableFuture<V> {
}
