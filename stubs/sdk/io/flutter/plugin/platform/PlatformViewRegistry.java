// Stand-in for Flutter's platform-view registry: keeps the factories by view type, and creates a
// view when the Flutter side asks for one of that type.
package io.flutter.plugin.platform;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class PlatformViewRegistry {
    private final Map<String, PlatformViewFactory> factories = new HashMap<>();
    private int nextId;

    public boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory) {
        if (factories.containsKey(viewTypeId)) {
            return false;
        }
        factories.put(viewTypeId, factory);
        return true;
    }

    /** What the Flutter side does when its widget asks for a view of this type. */
    public PlatformView createView(Context context, String viewTypeId, Object creationParams) {
        PlatformViewFactory factory = factories.get(viewTypeId);
        if (factory == null) {
            throw new IllegalStateException("no view factory registered for " + viewTypeId);
        }
        return factory.create(context, nextId++, creationParams);
    }
}
