// Stand-in for the Flutter engine's view (a renderer, not served here): an empty view that is the
// messenger between native code and the Flutter side. A call on a channel goes to the handler set
// on that channel name; with none set it is answered notImplemented, as Flutter does.
package io.flutter.view;

import android.content.Context;
import android.view.View;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformViewRegistry;

import java.util.HashMap;
import java.util.Map;

public class FlutterView extends View implements BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
    private final PlatformViewRegistry platformViewRegistry = new PlatformViewRegistry();

    public FlutterView(Context context) {
        super(context);
    }

    @Override
    public void send(String channel, MethodCall call, MethodChannel.Result reply) {
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            if (reply != null) {
                reply.notImplemented();
            }
            return;
        }
        handler.onMethodCall(call, reply);
    }

    @Override
    public void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    public PlatformViewRegistry getPlatformViewRegistry() {
        return platformViewRegistry;
    }
}
