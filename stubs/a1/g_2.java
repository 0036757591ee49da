// Stand-in for part of the camera library: why a capture failed.
package a1;

public class g_2 {
    public final int reason;

    public g_2(int reason) {
        this.reason = reason;
    }
}
