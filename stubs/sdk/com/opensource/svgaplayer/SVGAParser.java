// Stand-in for SVGAPlayer's parser: a well-formed URL completes with its animation, a missing one
// fails; the answer comes later on the main looper, as the real download does. Nothing is fetched.
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.net.URL;

public class SVGAParser {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public SVGAParser(Context context) {
    }

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    public void parse(URL url, ParseCompletion callback) {
        mainHandler.post(() -> {
            if (url == null) {
                callback.onError();
            } else {
                callback.onComplete(new SVGAVideoEntity());
            }
        });
    }
}
