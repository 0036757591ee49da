// Stand-in for part of the camera library's insides: told when an output surface is to be closed;
// the processor (kind 1: FrameProcessor, kind 2: DualFrameProcessor) then forgets it.
package listeners;

import androidx.core.util.Consumer;

import dualsurface.DualFrameProcessor;
import processing.FrameProcessor;
import processing.OutputSurface;

public final class SurfaceCallback implements Consumer<Object> {
    public final Object processor;
    public final int kind;
    public final OutputSurface output;

    public SurfaceCallback(Object processor, int kind, OutputSurface output) {
        this.processor = processor;
        this.kind = kind;
        this.output = output;
    }

    @Override
    public void accept(Object event) {
        if (kind == 1) {
            ((FrameProcessor) processor).outputSurfaces.remove(output);
        } else {
            ((DualFrameProcessor) processor).outputSurfaces.remove(output);
        }
    }
}
