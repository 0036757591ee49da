// Stand-in for part of the camera library's insides: values stored by index.
package util;

import android.util.SparseArray;

public class IndexedValues {
    public final SparseArray<Object> values = new SparseArray<>();

    public void put(int index, Object value) {
        values.put(index, value);
    }
}
