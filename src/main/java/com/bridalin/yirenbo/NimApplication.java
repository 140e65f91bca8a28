package com.bridalin.yirenbo;

import android.app.Application;
import android.content.Context;

import com.bridalin.yirenbo.Attachment.CustomAttachParser;
import com.bridalin.yirenbo.base.PreferenceUtils;
import com.netease.LSMediaCapture.lsMediaCapture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.msg.MsgService;

/**
 * Sets up the preferences, the IM client and the parser of the room's custom messages.
 */
public class NimApplication extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        PreferenceUtils.create(this);
        NIMClient.init(this, null, new SDKOptions());
        NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new CustomAttachParser());
    }

    public static Context getContext() {
        return context;
    }

    /**
     * 推流参数: a video and audio stream over RTMP with the filter on.
     */
    public static class PublishParam {
        public String pushUrl;
        public boolean useFilter = true;
        public boolean uploadLog = false;
        public lsMediaCapture.StreamType streamType = lsMediaCapture.StreamType.AV;
        public lsMediaCapture.FormatType formatType = lsMediaCapture.FormatType.RTMP;
        public String recordPath;
        public boolean qosEnable = true;
        public boolean frontCamera = true;
        public boolean isScale_16x9 = false;
        public lsMediaCapture.VideoQuality videoQuality = lsMediaCapture.VideoQuality.HIGH;
        public lsMediaCapture.FilterType filterType = lsMediaCapture.FilterType.clean;
    }
}
