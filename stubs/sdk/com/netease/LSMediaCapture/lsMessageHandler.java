// Stand-in for the live-stream capture SDK's message handler: the capture reports its events by
// code (23 preview started, 24 push started, 25 push stopped, 7/3/41 errors).
package com.netease.LSMediaCapture;

public interface lsMessageHandler {
    void handleMessage(int msgCode, Object arg);
}
