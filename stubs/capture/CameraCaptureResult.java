// Stand-in for part of the camera library: a capture result (tag bundle, its capture id, timestamp,
// auto-exposure, auto-focus and auto-white-balance states).
package capture;

public interface CameraCaptureResult {
    TagBundle getTagBundle();

    int b();

    long getTimestamp();

    AeState getAeState();

    AfState getAfState();

    AwbState getAwbState();
}
