// Stands in for the camera library's preview view: the view the camera's preview is bound to, and
// the factory that turns a tap on it into a metering point of the camera frame.
package preview;

import android.content.Context;
import android.util.Size;
import android.view.View;

import focus.FocusPoint;

public class PreviewView extends View {
    /** Size of the bound camera's frames (null: no camera bound). */
    public Size frameSize;

    public PreviewView(Context context) {
        super(context);
    }

    public PointFactory getMeteringPointFactory() {
        return new PointFactory();
    }

    public final class PointFactory {
        /** The frame fills the view, centred and cropped; x and y are view coordinates. */
        public FocusPoint createPoint(float x, float y) {
            float w = getWidth(), h = getHeight();
            float fw = w, fh = h;
            Size size = frameSize;
            if (size != null) {
                // A sensor frame is shown upright: its long side along the view's long side.
                boolean swap = (size.getWidth() > size.getHeight()) != (w > h);
                fw = swap ? size.getHeight() : size.getWidth();
                fh = swap ? size.getWidth() : size.getHeight();
            }
            float scale = Math.max(w / fw, h / fh);
            FocusPoint point = new FocusPoint();
            point.x = (x - (w - fw * scale) / 2) / (fw * scale);
            point.y = (y - (h - fh * scale) / 2) / (fh * scale);
            return point;
        }
    }
}
