package com.bridalin.yirenbo.flutterview;

import android.content.Context;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.PluginRegistry;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

import java.util.Map;

/**
 * Creates the inline player that Flutter asks for with the view type VIEW_TYPE and params {url}.
 */
public class PlayVideoViewFactory extends PlatformViewFactory {

    public static final String VIEW_TYPE = "com.bridalin.yirenbo/playVideoView";

    private final BinaryMessenger messenger;

    private PlayVideoViewFactory(BinaryMessenger messenger) {
        super(StandardMessageCodec.INSTANCE);
        this.messenger = messenger;
    }

    public static void registerWith(PluginRegistry.Registrar registrar) {
        registrar.platformViewRegistry().registerViewFactory(VIEW_TYPE, new PlayVideoViewFactory(registrar.messenger()));
    }

    @Override
    @SuppressWarnings("unchecked")
    public PlatformView create(Context context, int id, Object args) {
        return new PlayVideoView(context, messenger, id, (Map<String, Object>) args);
    }
}
