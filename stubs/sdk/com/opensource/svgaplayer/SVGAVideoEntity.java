// Stand-in for SVGAPlayer's parsed animation: how long it plays.
package com.opensource.svgaplayer;

public class SVGAVideoEntity {
    public static final long DURATION_MILLIS = 1000;
}
