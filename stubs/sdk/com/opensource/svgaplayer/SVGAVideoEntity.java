// Stand-in for SVGAPlayer's parsed animation: where it came from and how long it plays.
package com.opensource.svgaplayer;

import java.net.URL;

public class SVGAVideoEntity {
    public static final long DURATION_MILLIS = 1000;
    private final URL source;

    public SVGAVideoEntity(URL source) {
        this.source = source;
    }

    public URL getSource() {
        return source;
    }
}
