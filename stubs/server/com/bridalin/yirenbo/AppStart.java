// Stand-in for the Flutter (Dart) side of the app, which is not in this project, and the app's
// start: it starts the server stand-in on a free local port, points the app at it, launches
// MainActivity under Robolectric, calls -Dcall on the plugin channel with -Dvalue as Flutter
// would, lets the main looper run and prints the texts shown on the screen that opened.
// Run: mvn -q test -Dtest=AppStart -Dcall=bofangActivity -Dvalue='...'
package com.bridalin.yirenbo;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridalin.yirenbo.http.RetrofitHelper;
import com.bridalin.yirenbo.server.LiveServer;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        LiveServer server = new LiveServer().start();
        System.setProperty(RetrofitHelper.BASE_URL_PROPERTY, server.baseUrl());
        // The user grants the camera and microphone that the host's screen asks for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("MainActivity started; server at " + server.baseUrl());
        String call = System.getProperty("call");
        if (call != null) {
            main.getFlutterView().send(FlutterPluginJumpToAct.CHANNEL,
                    new MethodCall(call, System.getProperty("value")), new Answer());
            Intent intent = shadowOf(main).getNextStartedActivity();
            if (intent != null) {
                Activity screen = Robolectric.buildActivity(
                        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
                for (int i = 0; i < 40; i++) {
                    Thread.sleep(50);
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                }
                System.out.println("== " + screen.getClass().getSimpleName() + (screen.isFinishing() ? " (closed)" : ""));
                print(screen.getWindow().getDecorView());
            }
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        server.stop();
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static class Answer implements MethodChannel.Result {
        @Override
        public void success(Object result) {
            System.out.println("flutter call answered: " + result);
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            System.out.println("flutter call failed: " + errorMessage);
        }

        @Override
        public void notImplemented() {
            System.out.println("flutter call not implemented");
        }
    }
}
