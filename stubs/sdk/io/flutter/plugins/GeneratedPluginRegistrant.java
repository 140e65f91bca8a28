// Stand-in for the registrant that Flutter's tooling generates: this app uses no Flutter plugins.
package io.flutter.plugins;

import io.flutter.plugin.common.PluginRegistry;

public final class GeneratedPluginRegistrant {
    public static void registerWith(PluginRegistry registry) {
    }
}
