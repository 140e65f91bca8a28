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
        // Set before any request. Tests that change it rely on the next setUp resetting it.
        System.setProperty(RetrofitHelper.BASE_URL_PROPERTY, server.baseUrl());
        return server;
    }

    /**
     * Runs the main looper until the condition holds, while requests go on in the background
     * (for at most 10 s of real time: the app's clock stands still under Robolectric).
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 500 rounds of 20 ms sleep give the 10 s. Idling comes before each check, so a condition
        // met right away returns without sleeping.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("condition not met in 10 s");
    }
}
