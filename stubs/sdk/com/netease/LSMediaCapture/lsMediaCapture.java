// Stand-in for the live-stream capture SDK (camera, encoder and RTMP push: a device, not had
// here). It keeps the settings it is given and reports, later on the main looper, the codes the
// real capture reports: preview started or refused without camera permission, a push URL that is
// not an RTMP URL refused at init, push started and stopped. No frames are captured or sent.
package com.netease.LSMediaCapture;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.netease.vcloud.video.render.NeteaseView;

import java.util.regex.Pattern;

public class lsMediaCapture {
    public static final int MSG_START_LIVESTREAMING_ERROR = 3;
    public static final int MSG_START_PREVIEW_ERROR = 7;
    public static final int MSG_START_PREVIEW_FINISHED = 23;
    public static final int MSG_START_LIVESTREAMING_FINISHED = 24;
    public static final int MSG_STOP_LIVESTREAMING_FINISHED = 25;
    public static final int MSG_URL_FORMAT_NOT_RIGHT = 41;
    private static final Pattern RTMP_URL = Pattern.compile("rtmp://[^/\\s]+/\\S+");
    private static final int MAX_EXPOSURE_COMPENSATION = 12;

    public enum StreamType { AUDIO, VIDEO, AV }

    public enum FormatType { RTMP, MP4, RTMP_AND_MP4 }

    public enum VideoQuality { LOW, MEDIUM, HIGH, SUPER, SUPER_HIGH }

    public enum FilterType { none, clean, fairytale, nature, healthy, tender, whiten }

    private final LsMediaCapturePara para;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private LiveStreamingPara streamingPara;
    private String pushUrl;
    private boolean previewing;
    private boolean streaming;
    private int beautyLevel;
    private float filterStrength;
    private FilterType filterType = FilterType.none;
    private int exposureCompensation;

    public lsMediaCapture(LsMediaCapturePara para) {
        this.para = para;
    }

    public void startVideoPreview(NeteaseView view, boolean frontCamera, boolean useFilter,
            VideoQuality quality, boolean scale16x9) {
        Context context = para.context;
        if (view == null || context.checkCallingOrSelfPermission(Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            report(MSG_START_PREVIEW_ERROR, null);
            return;
        }
        previewing = true;
        report(MSG_START_PREVIEW_FINISHED, null);
    }

    public void stopVideoPreview() {
        previewing = false;
    }

    public void destroyVideoPreview() {
        previewing = false;
    }

    public boolean initLiveStream(LiveStreamingPara liveStreamingPara, String url) {
        if (url == null || !RTMP_URL.matcher(url).matches()) {
            report(MSG_URL_FORMAT_NOT_RIGHT, url);
            return false;
        }
        streamingPara = liveStreamingPara;
        pushUrl = url;
        return true;
    }

    public void startLiveStreaming() {
        if (pushUrl == null) {
            report(MSG_START_LIVESTREAMING_ERROR, "not initialised");
            return;
        }
        streaming = true;
        report(MSG_START_LIVESTREAMING_FINISHED, pushUrl);
    }

    public void stopLiveStreaming() {
        if (streaming) {
            streaming = false;
            report(MSG_STOP_LIVESTREAMING_FINISHED, pushUrl);
        }
    }

    public void uninitLsMediaCapture(boolean uninitPreview) {
        streaming = false;
        pushUrl = null;
        streamingPara = null;
        if (uninitPreview) {
            previewing = false;
        }
    }

    public void setBeautyLevel(int level) {
        beautyLevel = Math.max(0, Math.min(5, level));
    }

    public void setFilterStrength(float strength) {
        filterStrength = Math.max(0f, Math.min(1f, strength));
    }

    public void setFilterType(FilterType type) {
        filterType = type;
    }

    public int getMaxExposureCompensation() {
        return MAX_EXPOSURE_COMPENSATION;
    }

    public void setExposureCompensation(int value) {
        exposureCompensation = Math.max(-MAX_EXPOSURE_COMPENSATION, Math.min(MAX_EXPOSURE_COMPENSATION, value));
    }

    public int getBeautyLevel() {
        return beautyLevel;
    }

    public float getFilterStrength() {
        return filterStrength;
    }

    public int getExposureCompensation() {
        return exposureCompensation;
    }

    public boolean isPreviewing() {
        return previewing;
    }

    public boolean isStreaming() {
        return streaming;
    }

    private void report(int code, Object arg) {
        if (para.messageHandler != null) {
            mainHandler.post(() -> para.messageHandler.handleMessage(code, arg));
        }
    }

    public static class LsMediaCapturePara {
        Context context;
        lsMessageHandler messageHandler;
        boolean uploadLog;

        public void setContext(Context context) {
            this.context = context;
        }

        public void setMessageHandler(lsMessageHandler handler) {
            this.messageHandler = handler;
        }

        public void setUploadLog(boolean uploadLog) {
            this.uploadLog = uploadLog;
        }
    }

    public static class LiveStreamingPara {
        StreamType streamType = StreamType.AV;
        FormatType formatType = FormatType.RTMP;
        String recordPath;
        boolean qosOn;

        public void setStreamType(StreamType streamType) {
            this.streamType = streamType;
        }

        public void setFormatType(FormatType formatType) {
            this.formatType = formatType;
        }

        public void setRecordPath(String recordPath) {
            this.recordPath = recordPath;
        }

        public void setQosOn(boolean qosOn) {
            this.qosOn = qosOn;
        }
    }
}
