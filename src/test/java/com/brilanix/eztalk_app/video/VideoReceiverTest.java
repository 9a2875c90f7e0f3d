/*
 * Checks that VideoReceiver starts its AVC decoder only once it has both an output surface and a
 * key frame that carries SPS and PPS, and that it then feeds frames until released.
 * ShadowMediaCodec's fake AVC decoder records the format it is configured with and the size of
 * every input buffer.
 */
package com.brilanix.eztalk_app.video;

import static org.junit.Assert.*;

import android.graphics.SurfaceTexture;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaCodec;

import unnamed.VideoDecoder;

@RunWith(RobolectricTestRunner.class)
public class VideoReceiverTest {
    private static final byte[] SPS = {0, 0, 0, 1, 0x67, 1, 2};
    private static final byte[] PPS = {0, 0, 0, 1, 0x68, 3};
    private static final byte[] SLICE = {0, 0, 0, 1, 0x65, 9, 9, 9};

    /**
     * Concatenates the units into one frame; the total must fit in 64 bytes.
     */
    private static byte[] frame(byte[]... units) {
        ByteBuffer frame = ByteBuffer.allocate(64);
        for (byte[] unit : units) {
            frame.put(unit);
        }
        return Arrays.copyOf(frame.array(), frame.position());
    }

    @Test
    public void keyFrameWithSpsAndPpsStartsDecoderFedUntilRelease() {
        List<MediaFormat> configured = new ArrayList<>();
        List<Integer> fed = new ArrayList<>();
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_VIDEO_AVC, new ShadowMediaCodec.CodecConfig(64, 64,
                new ShadowMediaCodec.CodecConfig.Codec() {
                    @Override
                    public void process(ByteBuffer in, ByteBuffer out) {
                        fed.add(in.remaining());
                        out.put(in);
                    }

                    @Override
                    public void onConfigured(MediaFormat format, Surface surface, MediaCrypto crypto, int flags) {
                        configured.add(format);
                    }
                }));
        VideoReceiver receiver = new VideoReceiver();
        byte[] key = frame(SPS, PPS, SLICE);
        // Without a surface even a complete key frame starts no decoder.
        receiver.onFrameReceived(key, 0, true, 640, 480);
        assertNull(receiver.getDecoder());

        receiver.setSurface(new Surface(new SurfaceTexture(0)));
        // With a surface, a non-key frame and a key frame lacking PPS are both ignored.
        receiver.onFrameReceived(frame(SLICE), 0, false, 640, 480);
        receiver.onFrameReceived(frame(SPS, SLICE), 0, true, 640, 480);
        assertNull(receiver.getDecoder());

        // The 21-byte key frame (7 + 6 + 8 bytes) now starts the decoder, and the codec-specific
        // buffers in the configured format are checked against fixed ranges of it.
        receiver.onFrameReceived(key, 0, true, 640, 480);
        VideoDecoder decoder = receiver.getDecoder();
        assertTrue(decoder.isRunning);
        MediaFormat format = configured.get(0);
        assertEquals(640, format.getInteger(MediaFormat.KEY_WIDTH));
        assertArrayEquals(Arrays.copyOfRange(key, 1, 9), format.getByteBuffer("csd-0").array());
        assertArrayEquals(Arrays.copyOfRange(key, 8, 13), format.getByteBuffer("csd-1").array());
        receiver.onFrameReceived(frame(SLICE), 0, false, 640, 480);
        // The whole 21-byte key frame is fed first, then the 8-byte slice.
        assertEquals(Arrays.asList(key.length, SLICE.length), fed);

        receiver.release();
        assertFalse(decoder.isRunning);
        assertNull(decoder.codec);
        // After release, frames are dropped, so the fed count stays at 2.
        receiver.onFrameReceived(frame(SLICE), 0, false, 640, 480);
        assertEquals(2, fed.size());
    }
}
