// Stands in for the camera library's keep-only-latest image analysis: hands the newest frame of the
// camera stand-in to the app's analyser on the analyser's executor, dropping frames it cannot keep up with.
package core;

import java.util.concurrent.Executor;

public final class FrameForwarder extends LatestFrameAnalyzer {
    public final Executor executor;
    public final Analyzer analyzer;

    public FrameForwarder(Executor executor, Analyzer analyzer) {
        this.executor = executor;
        this.analyzer = analyzer;
    }

    public void offer(Frame frame) {
        synchronized (lock) {
            cachedFrame = frame;
            if (postedFrame == null) {
                postedFrame = frame;
                executor.execute(new androidx.activity.SmallTask(29, this));
            }
        }
    }

    @Override
    public void analyze(Frame frame) {
        analyzer.analyze(frame);
    }
}
