// Stand-in for the live-stream capture SDK's preview surface (the camera is a device not had here).
package com.netease.vcloud.video.render;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class NeteaseView extends SurfaceView {
    public NeteaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
