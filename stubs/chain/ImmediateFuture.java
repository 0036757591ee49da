// Stand-in for part of the camera library's insides: its already-completed future.
package chain;

public final class ImmediateFuture {
    public static final futures.FocusFuture<Void> DONE = camera.DeviceFuture.done(null);

    private ImmediateFuture() {
    }
}
