// Stand-in for part of the camera library's insides: an analyser that keeps only the latest frame
// (cachedFrame) and has at most one analysis task posted (postedFrame); androidx.activity.SmallTask's
// default kind runs that task.
package core;

public abstract class LatestFrameAnalyzer {
    public final Object lock = new Object();
    public Frame postedFrame;
    public Frame cachedFrame;

    public abstract void analyze(Frame frame);
}
