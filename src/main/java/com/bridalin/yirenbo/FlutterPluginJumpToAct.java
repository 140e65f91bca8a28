/*
 * Bridges a Flutter method channel to native screens. registerWith installs a handler bound to the
 * registrar's activity. Each "liveActivity" or "bofangActivity" call then starts MyLiveActivity or
 * BofangActivity, passing the call arguments as the "value" string extra.
 */
package com.bridalin.yirenbo;

import android.app.Activity;
import android.content.Intent;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;
import io.flutter.plugin.common.StandardMessageCodec;

public class FlutterPluginJumpToAct implements MethodChannel.MethodCallHandler {
    public static String CHANNEL = "com.bridalin.yirenbo/plugin";
    /**
     * Holds the Result of the latest launch call without answering it; each launch overwrites it,
     * while other method names get notImplemented at once.
     */
    public static MethodChannel.Result result;
    private Activity activity;
    static MethodChannel channel;
    private static BasicMessageChannel<Object> runTimeSender;



    private FlutterPluginJumpToAct(Activity activity) {
        this.activity = activity;
    }
    /**
     * Plugin registration.
     */
    public static void registerWith(PluginRegistry.Registrar registrar) {
        //调用flutter的view对应Android的MainActivity
        //则Rgr.messager可确定与该view上消息的通信，同时创建完成BasicMessageChannel实例对象。
        channel = new MethodChannel(registrar.messenger(),CHANNEL);
        channel.setMethodCallHandler(new FlutterPluginJumpToAct(registrar.activity()));
        // This message channel shares the method channel's name on the same messenger, and both
        // statics are replaced on every registerWith.
        runTimeSender = new BasicMessageChannel<>(registrar.messenger(),CHANNEL,new StandardMessageCodec());

    }
    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if (call.method.equals("liveActivity")) {
            Intent intent = new Intent(activity, MyLiveActivity.class);
            // The concatenation turns null arguments into the text "null", which BofangActivity
            // would then split as a single field.
            intent.putExtra("value",""+call.arguments);
            activity.startActivity(intent);
            FlutterPluginJumpToAct.result = result;
        } else if(call.method.equals("bofangActivity")) {
            Intent intent = new Intent(activity, BofangActivity.class);
            intent.putExtra("value",""+call.arguments);
            activity.startActivity(intent);
            FlutterPluginJumpToAct.result = result;
        }else{
            result.notImplemented();
        }




    }


}
