package app.media.muxer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The shared muxer on Robolectric's ShadowMediaMuxer, which writes each sample's bytes to the file as they come. */
@RunWith(RobolectricTestRunner.class)
public class MediaMuxerWrapperTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static void write(MediaMuxerWrapper muxer, int track, String sample) {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        // The arguments are offset 0, size equal to the string length, time 0 and flags 0. Samples
        // are ASCII, so characters equal bytes.
        info.set(0, sample.length(), 0, 0);
        muxer.writeSampleData(track, ByteBuffer.wrap(sample.getBytes()), info);
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()));
    }

    @Test
    public void startsWhenEveryTrackStartedAndStopsAtTheLastStop() throws Exception {
        File file = folder.newFile("out.mp4");
        // The muxer only really starts after this many start() calls, here 2.
        MediaMuxerWrapper muxer = new MediaMuxerWrapper(file.getPath(), 2);
        int video = muxer.addTrack(MediaFormat.createVideoFormat("video/avc", 320, 240));
        int audio = muxer.addTrack(MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 1));

        // The first of the two starts returns false and the second returns true. After that,
        // addTrack is refused with -1.
        assertFalse(muxer.start());
        assertTrue(muxer.start());
        assertEquals(-1, muxer.addTrack(MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 1)));
        write(muxer, video, "vid");
        // Each stop counts down, so the muxer stays started until the second stop and keeps
        // writing until then.
        muxer.stop();
        assertTrue(muxer.isStarted());
        write(muxer, audio, "aud");
        muxer.stop();
        assertFalse(muxer.isStarted());
        assertEquals("vidaud", read(file));
    }

    @Test
    public void samplesBeforeEveryTrackStartedOrAfterTheLastStopAreDropped() throws Exception {
        File file = folder.newFile("out.mp4");
        MediaMuxerWrapper muxer = new MediaMuxerWrapper(file.getPath(), 2);
        int video = muxer.addTrack(MediaFormat.createVideoFormat("video/avc", 320, 240));
        muxer.addTrack(MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 1));

        muxer.start();
        write(muxer, video, "early");
        muxer.start();
        write(muxer, video, "on");
        muxer.stop();
        muxer.stop();
        write(muxer, video, "late");
        // Only "on" reached the file. "early" came before the second start and "late" after the
        // second stop.
        assertEquals("on", read(file));
    }
}
