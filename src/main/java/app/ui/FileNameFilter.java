/*
 * Keeps, in their original order, only the camera descriptors whose camera id equals the stored
 * string; an empty input gives an empty list.
 */
package app.ui;

import camera.CameraDescriptor;
import camera.CameraInfoFilter;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class FileNameFilter implements CameraInfoFilter {
    public final String fileName;

    public FileNameFilter(String str) {
        this.fileName = str;
    }

    @Override
    public final ArrayList filter(List list) {
        ArrayList arrayList = new ArrayList();
        for (Object obj : list) {
            // Objects.equals lets a null id match only a null stored value.
            if (Objects.equals(((CameraDescriptor) obj).getCameraId(), this.fileName)) {
                arrayList.add(obj);
            }
        }
        return arrayList;
    }
}
