// Stand-in for part of the camera library: a filter over the cameras' infos (FileNameFilter is one).
package camera;

import java.util.List;

public interface CameraInfoFilter {
    List filter(List cameraInfos);
}
