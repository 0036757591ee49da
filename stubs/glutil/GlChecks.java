// Stand-in for part of the camera library's insides: state checks of the GL renderers.
package glutil;

public final class GlChecks {
    private GlChecks() {
    }

    public static void checkInitialized(boolean initialized, boolean expected) {
        if (initialized != expected) {
            throw new IllegalStateException(expected ? "renderer not set up yet" : "renderer set up twice");
        }
    }

    public static void checkGlThread(Thread glThread) {
        if (Thread.currentThread() != glThread) {
            throw new IllegalStateException("must run on the GL thread");
        }
    }
}
