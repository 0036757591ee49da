// Stand-in for part of the camera library's insides: holds (N) the v1.c_2 that DeferredTask's last
// kind hands an indexed value to.
package p;

public class m0_2 {
    public Object N;
}
