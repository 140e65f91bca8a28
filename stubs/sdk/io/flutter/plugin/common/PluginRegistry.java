// Stand-in for Flutter's PluginRegistry: each plugin gets a registrar with the messenger, the
// activity and the platform-view registry.
package io.flutter.plugin.common;

import android.app.Activity;

import io.flutter.plugin.platform.PlatformViewRegistry;

public interface PluginRegistry {
    Registrar registrarFor(String pluginKey);

    interface Registrar {
        Activity activity();

        BinaryMessenger messenger();

        PlatformViewRegistry platformViewRegistry();
    }
}
