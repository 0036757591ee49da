// Stand-in for part of the camera library's insides: a surface of a session and its stream use case.
package config;

public class SurfaceSpec {
    public final StreamUseCase streamUseCase;

    public SurfaceSpec(long streamUseCase) {
        this.streamUseCase = new StreamUseCase(streamUseCase);
    }

    /** A stream use case (CameraMetadata.SCALER_AVAILABLE_STREAM_USE_CASES_*). */
    public static final class StreamUseCase {
        public final long value;

        public StreamUseCase(long value) {
            this.value = value;
        }
    }
}
