// Stand-in for part of the camera library: a camera-control operation was cancelled (e.g. the
// camera is not active).
package c0;

public class x0_2 extends Exception {
    public x0_2(String message) {
        super(message);
    }
}
