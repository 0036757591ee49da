// Stand-in for part of the camera library: a capture callback (told a capture's result or failure by
// capture id); the base does nothing with either.
package c0;

public class o_2 {
    public void b(int captureId, u_2 result) {
    }

    public void c(int captureId, a1.g_2 failure) {
    }
}
