// Stand-in for part of the camera library's insides: the event sent when an output surface is to
// be closed.
package camera;

import processing.OutputSurface;

public final class OutputEvent {
    public final OutputSurface output;

    public OutputEvent(OutputSurface output) {
        this.output = output;
    }
}
