/*
 * Wraps a FastVideoPlayer as a Flutter platform view that starts playing a live stream as soon as
 * it is built and hands the player itself to Flutter as the view.
 */
package com.bridalin.yirenbo.flutterview;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.hengyi.fastvideoplayer.library.FastVideoPlayer;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.platform.PlatformView;

import java.util.Map;

public class PlayVideoView extends Activity implements PlatformView {
    FastVideoPlayer player;

    /**
     * params must hold a String under url; a non-String value fails the cast with
     * ClassCastException.
     */
    PlayVideoView(Context context, BinaryMessenger messenger, int id, Map<String, Object> params) {
        player = new FastVideoPlayer(context.getApplicationContext());
        player.setLive(true);
        player.setUrl((String) params.get("url"));
        player.play();
        player.setHideControl(true);
    }

    @Override
    public View getView() {
        return player;
    }

    @Override
    public void dispose() {
        player.onDestroy();
    }
}
