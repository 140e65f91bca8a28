// Stand-in for SVGAPlayer's animation callback (SVGAPlayer, a renderer, is not served here).
package com.opensource.svgaplayer;

public interface SVGACallback {
    void onPause();

    void onFinished();

    void onRepeat();

    void onStep(int frame, double percentage);
}
