// Stands in for the camera library's camera state error: its code.
package w;

public final class f {
    public final int a;

    public f(int code) {
        this.a = code;
    }
}
