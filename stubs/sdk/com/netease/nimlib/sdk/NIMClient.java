// Stand-in for the NIM IM SDK's entry point. The IM service (sign-in and chat server) can't be had
// here, so each service is a local object that keeps the client's state and answers later on the
// main looper, as the real service's callbacks do.
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.sdk.auth.LoginInfo;

import java.util.HashMap;
import java.util.Map;

public class NIMClient {
    private static final Map<Class<?>, Object> services = new HashMap<>();
    private static Context context;

    /**
     * The login info and options are ignored; the real init logs in automatically with that info.
     */
    public static void init(Context appContext, LoginInfo info, SDKOptions options) {
        context = appContext;
        services.clear();
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T> T getService(Class<T> clazz) {
        if (context == null) {
            throw new IllegalStateException("NIMClient.init has not run");
        }
        Object service = services.get(clazz);
        if (service == null) {
            try {
                service = clazz.newInstance();
            } catch (Exception e) {
                throw new IllegalArgumentException("no such service: " + clazz, e);
            }
            services.put(clazz, service);
        }
        return (T) service;
    }
}
