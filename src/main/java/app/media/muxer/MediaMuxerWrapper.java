package app.media.muxer;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import com.netease.LSMediaCapture.lsLogUtil;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Shares one MPEG-4 muxer among track encoders. It starts only after every track has called start,
 * and it is released when the started count falls back to zero.
 */
public class MediaMuxerWrapper {

    public final MediaMuxer mediaMuxer;
    public int trackNum = 2;

    public int startedCount = 0;
    public boolean started = false;

    public MediaMuxerWrapper(String path, int trackCount) throws IOException {
        trackNum = trackCount;

        mediaMuxer = new MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
    }

    public synchronized int addTrack(MediaFormat mediaFormat) {

        // MediaMuxer takes tracks only before it starts, so callers that arrive late get -1
        // instead of a track index.
        if (started) {
            lsLogUtil.instance().w("MediaMuxerWrapper", "muxer already started");
            return -1;
        }
        int trackIx = mediaMuxer.addTrack(mediaFormat);
        lsLogUtil.instance().i("MediaMuxerWrapper", "addTrack:trackNum=" + trackNum + ",trackIx=" + trackIx
                + ",format=" + mediaFormat);
        return trackIx;
    }

    public synchronized void writeSampleData(final int trackIndex, final ByteBuffer byteBuffer,
            final MediaCodec.BufferInfo bufferInfo) {
        if (started) {
            mediaMuxer.writeSampleData(trackIndex, byteBuffer, bufferInfo);
        }
    }

    public synchronized boolean isStarted() {
        return started;
    }

    public synchronized boolean start() {

        lsLogUtil.instance().i("MediaMuxerWrapper", "start");
        // Each track calls this once. With trackNum 2, the first call returns false and the second
        // starts the muxer. A trackNum of 0 or less never starts it.
        startedCount++;
        if ((trackNum > 0) && (startedCount == trackNum)) {
            mediaMuxer.start();
            started = true;
            notifyAll();

            lsLogUtil.instance().i("MediaMuxerWrapper", "MediaMuxer started:");
        }

        return started;
    }

    public synchronized void stop() {

        lsLogUtil.instance().i("MediaMuxerWrapper", "stop:mStatredCount=" + startedCount);
        // Calls made before start are ignored and leave the count unchanged.
        if (!started) {
            return;
        }

        startedCount--;
        // The last stop releases the muxer, and it cannot be started again after that.
        if ((trackNum > 0) && (startedCount <= 0)) {
            mediaMuxer.stop();
            mediaMuxer.release();
            started = false;

            lsLogUtil.instance().i("MediaMuxerWrapper", "MediaMuxer stopped:");
        }
    }
}
