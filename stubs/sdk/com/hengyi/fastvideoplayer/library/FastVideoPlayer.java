// Stand-in for FastVideoPlayer (a video renderer not served here): a view with a cover image that
// keeps the URL and the play state; nothing is decoded or drawn.
package com.hengyi.fastvideoplayer.library;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class FastVideoPlayer extends FrameLayout {
    private final ImageView coverImage;
    private String url;
    private boolean live;
    private boolean playing;
    private boolean hideControl;

    public FastVideoPlayer(Context context) {
        this(context, null);
    }

    public FastVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        coverImage = new ImageView(context);
        addView(coverImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setLive(boolean live) {
        this.live = live;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setHideControl(boolean hideControl) {
        this.hideControl = hideControl;
    }

    public ImageView getCoverImage() {
        return coverImage;
    }

    /** Starts playing the URL that was set; without one there is nothing to play. */
    public void play() {
        playing = url != null && !url.isEmpty();
    }

    /** Resumes after onPause. */
    public void start() {
        if (url != null && !url.isEmpty()) {
            playing = true;
        }
    }

    public void onPause() {
        playing = false;
    }

    public void onDestroy() {
        playing = false;
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    /** Consumes back only to leave full screen, which this stand-in never enters. */
    public boolean onBackPressed() {
        return false;
    }

    public String getUrl() {
        return url;
    }

    public boolean isPlaying() {
        return playing;
    }
}
