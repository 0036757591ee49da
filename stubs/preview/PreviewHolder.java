// Stand-in for part of the camera library's insides: holds a preview whose surface requests it forwards.
package preview;

public class PreviewHolder {
    public Object preview;
}
