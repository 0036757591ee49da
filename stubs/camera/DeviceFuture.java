// Stands in for the camera library's settable futures: the result of a request to the camera stand-in.
package camera;

import androidx.concurrent.futures.AbstractResolvableFuture;

public final class DeviceFuture<V> extends AbstractResolvableFuture<V> implements futures.FocusFuture<V>, chain.FutureHandle<V> {
    @Override
    public boolean set(V value) {
        return super.set(value);
    }

    @Override
    public boolean setException(Throwable failure) {
        return super.setException(failure);
    }

    public static <V> DeviceFuture<V> done(V value) {
        DeviceFuture<V> future = new DeviceFuture<>();
        future.set(value);
        return future;
    }
}
