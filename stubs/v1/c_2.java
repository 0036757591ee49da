// Stand-in for part of the camera library's insides: values stored by index.
package v1;

import android.util.SparseArray;

public class c_2 {
    public final SparseArray<Object> values = new SparseArray<>();

    public void x(int index, Object value) {
        values.put(index, value);
    }
}
