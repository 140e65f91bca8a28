// Stand-in for the Flutter engine's messenger (the engine is a host program not served here):
// it hands a channel's call to the handler set on that channel name.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    void send(String channel, MethodCall call, MethodChannel.Result reply);

    void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler);
}
