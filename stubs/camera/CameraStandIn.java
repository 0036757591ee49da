// Stands in for the phone's camera hardware: the cameras it has, whether they open, and the scene in
// front of them (how far the sender's screen is). Tests and the start set these before binding.
package camera;

import android.util.Size;

import app.ui.LensInfo;
import sender.SenderScreen;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.CRC32;

public final class CameraStandIn {
    /** 0: the camera opens; otherwise the error code (camera.StateError.code) the camera fails to open with. */
    public static volatile int openError;
    /** The cameras of the device, first one the default. */
    public static final List<LensInfo> lenses = new ArrayList<>(Arrays.asList(
            new LensInfo("0", true, 4.4f, 10.0f, new Size(4000, 3000)),
            new LensInfo("2", true, 2.2f, 20.0f, new Size(2592, 1944))));
    /** How far the sender's screen is from the camera, in diopters (1 / metres). */
    public static volatile float subjectDiopters = 3.0f;
    /** Frame rate when nothing is in view and no range was asked. */
    public static volatile int defaultFps = 30;
    /** Sensitivity at which the automatic exposure fits in half a frame period. */
    public static volatile int baseIso = 100;

    private CameraStandIn() {
    }

    /**
     * The picture of a sender frame (its layout: sender.SenderScreen) taken that many diopters out of
     * focus: the edge width the sender wrote for a sharp picture grows by 4 px a diopter, its
     * sharpness falls to 1 / (1 + diopters) (the head's CRC is written again), and past the head,
     * whose large marks still read, one byte in every
     * 1024 / diopters is misread.
     */
    public static byte[] defocus(byte[] frame, float diopters) {
        if (diopters <= 0 || frame.length < 9 + SenderScreen.BLOCK) {
            return frame;
        }
        byte[] picture = frame.clone();
        ByteBuffer bytes = ByteBuffer.wrap(picture);
        int length = bytes.getInt(5);
        bytes.putShort(14, (short) (bytes.getShort(14) + Math.round(diopters * 40)));
        bytes.putShort(16, (short) Math.round(bytes.getShort(16) / (1 + diopters)));
        CRC32 crc = new CRC32();
        crc.update(picture, 9, Math.min(SenderScreen.BLOCK, length));
        bytes.putInt(9 + length, (int) crc.getValue());
        for (int at = 9 + SenderScreen.BLOCK; at < 9 + length; at += Math.max(1, Math.round(1024 / diopters))) {
            picture[at] ^= 0x55;
        }
        return picture;
    }
}
