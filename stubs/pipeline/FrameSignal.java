// Stand-in for part of the camera library's insides: a one-shot signal that a frame was drawn.
package pipeline;

public class FrameSignal {

    public void signal() {
    }
}
