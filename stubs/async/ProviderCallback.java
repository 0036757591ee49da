// Stand-in for part of the camera library's insides: a callback that holds the provider it is for.
package async;

public class ProviderCallback {
    public Object provider;
}
