/*
 * Hosts the Flutter UI and wires native channels into it. onCreate starts Flutter initialization,
 * registers the generated plugins, then the jump plugin and the video view factory, and creates a
 * static "testflutter" channel on the FlutterView.
 */
package com.bridalin.yirenbo;

import android.os.Bundle;

import com.bridalin.yirenbo.flutterview.PlayVideoViewFactory;

import io.flutter.app.FlutterActivity;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;
import io.flutter.plugins.GeneratedPluginRegistrant;
import io.flutter.view.FlutterMain;

public class MainActivity extends FlutterActivity {

    public static MethodChannel methodChannel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Initialization runs before super.onCreate, which builds the FlutterView that the plugins
        // and channel below use.
        FlutterMain.startInitialization(this);
        super.onCreate(savedInstanceState);

        GeneratedPluginRegistrant.registerWith(this);
        //注册自己的通道
        registerCustomPlugin(this);
        // The static channel is built once per activity and cleared at destroy, so a recreated
        // activity binds it to its own FlutterView.
        if (methodChannel == null) {
            //第一个参数就是flutter view
            methodChannel = new MethodChannel(getFlutterView(), "testflutter");
        }

    }

    @Override
    protected void onDestroy() {
        methodChannel = null;
        super.onDestroy();
    }

        /**
         * 注册我们自己的通道
         */
        private static void registerCustomPlugin(PluginRegistry registrar) {
            //跳转页面
            FlutterPluginJumpToAct.registerWith(registrar.registrarFor(FlutterPluginJumpToAct.CHANNEL));
            // Each registrar key is the plugin's own channel or view-type constant, which keeps
            // the two registrations apart.
            PlayVideoViewFactory.registerWith(registrar.registrarFor(PlayVideoViewFactory.VIEW_TYPE));

        }
}
