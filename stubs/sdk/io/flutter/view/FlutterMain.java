// Stand-in for the Flutter engine's loader: the engine is not served here, so there is nothing
// to load.
package io.flutter.view;

import android.content.Context;

public class FlutterMain {
    public static void startInitialization(Context applicationContext) {
    }
}
