// Stands in for the camera library's process camera provider: lists the camera stand-in's cameras
// and binds one, with a preview view and an analyser, to a lifecycle owner.
package androidx.camera.lifecycle;

import android.content.Context;
import android.util.Size;

import androidx.lifecycle.LifecycleOwner;

import app.ui.LensInfo;
import camera.CameraInfoFilter;
import camera.CameraStandIn;
import camera.DeviceFuture;
import core.Analyzer;
import core.FrameForwarder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public final class CameraProviderInstance {
    public final List<LifecycleCamera> bound = new ArrayList<>();

    public static chain.FutureHandle<CameraProviderInstance> getInstance(Context context) {
        return DeviceFuture.done(new CameraProviderInstance());
    }

    public List<LensInfo> getCameraList() {
        return new ArrayList<>(CameraStandIn.lenses);
    }

    /** filter null: the first camera. The frames are the asked size, at most the camera's largest. */
    public LifecycleCamera bindToLifecycle(LifecycleOwner owner, CameraInfoFilter filter, Size resolution,
                                           preview.PreviewView preview, Executor analysisExecutor, Analyzer analyzer) {
        List cameras = getCameraList();
        if (filter != null) {
            cameras = filter.filter(cameras);
        }
        if (cameras.isEmpty()) {
            throw new IllegalArgumentException("no camera matches the filter");
        }
        LensInfo lens = (LensInfo) cameras.get(0);
        Size size = resolution;
        if (size.getWidth() > lens.maxSize.getWidth() || size.getHeight() > lens.maxSize.getHeight()) {
            size = lens.maxSize;
        }
        LifecycleCamera camera = new LifecycleCamera(owner, lens, size, preview, new FrameForwarder(analysisExecutor, analyzer));
        bound.add(camera);
        owner.getLifecycle().addObserver(camera);
        return camera;
    }

    public void unbindAll() {
        for (LifecycleCamera camera : bound) {
            camera.unbind();
        }
        bound.clear();
    }
}
