/*
 * Creates and starts an H.264 MediaCodec decoder from the stream's size, SPS and PPS, rendering
 * decoded frames onto the surface passed to start.
 */
package unnamed;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * An H.264 decoder configured with the stream's SPS and PPS, rendering to a surface. VideoReceiver
 * holds lock while it feeds or stops the codec.
 */
public final class VideoDecoder {
    public final Object lock = new Object();
    public volatile boolean isRunning;
    public MediaCodec codec;
    public final int width;
    public final int height;
    public final byte[] sps;
    public final byte[] pps;

    public VideoDecoder(int width, int height, byte[] sps, byte[] pps) {
        this.width = width;
        this.height = height;
        this.sps = sps;
        this.pps = pps;
    }

    /**
     * Throws IOException when no AVC decoder can be created, and isRunning then stays false.
     */
    public void start(Surface surface) throws IOException {
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
        // csd-0 and csd-1 are MediaCodec's codec-specific data keys; for AVC the first holds the
        // SPS and the second the PPS.
        format.setByteBuffer("csd-0", ByteBuffer.wrap(sps));
        format.setByteBuffer("csd-1", ByteBuffer.wrap(pps));
        // Creating, configuring and starting all happen under lock, so code that holds lock to
        // feed or stop the codec never sees it half set up.
        synchronized (lock) {
            codec = MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
            codec.configure(format, surface, null, 0);
            codec.start();
            // Set last, so it is true only once start has returned without throwing.
            isRunning = true;
        }
    }
}
