// Stand-in for part of the camera library's insides: a capture session's state callback.
package camera;

public class SessionCallback {
    public boolean closed;

    public void notifyClosed(SessionCallback session) {
        session.closed = true;
    }
}
