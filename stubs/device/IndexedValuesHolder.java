// Stand-in for part of the camera library's insides: holds (values) the util.IndexedValues that DeferredTask's last
// kind hands an indexed value to.
package device;

public class IndexedValuesHolder {
    public Object values;
}
