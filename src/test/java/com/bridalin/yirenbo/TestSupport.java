package com.bridalin.yirenbo;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bridalin.yirenbo.http.RetrofitHelper;
import com.bridalin.yirenbo.server.LiveServer;

import java.util.function.BooleanSupplier;

/** The server stand-in for each test, and waiting for the app's answers on the main looper. */
public final class TestSupport {

    public static LiveServer startServer() throws Exception {
        LiveServer server = new LiveServer().start();
        System.setProperty(RetrofitHelper.BASE_URL_PROPERTY, server.baseUrl());
        return server;
    }

    /** Runs the main looper until the condition holds, while requests go on in the background. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 10 s");
            }
            Thread.sleep(20);
        }
    }
}
