// Stands in for the camera library's camera state: its type and, when it failed, the error.
package w;

public final class e_2 {
    public static final int PENDING_OPEN = 1, OPENING = 2, OPEN = 3, CLOSING = 4, CLOSED = 5;

    public final int a;
    public final f b;

    public e_2(int type, f error) {
        this.a = type;
        this.b = error;
    }
}
