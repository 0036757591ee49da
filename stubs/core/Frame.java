// Stands in for the camera library's image proxy: one frame the camera stand-in hands to the analyser.
package core;

public final class Frame {
    public final byte[] data;
    public final int width, height;
    public final long timestampNanos;

    public Frame(byte[] data, int width, int height, long timestampNanos) {
        this.data = data;
        this.width = width;
        this.height = height;
        this.timestampNanos = timestampNanos;
    }
}
