// Part of the NIM IM SDK stand-in: a request's answer, handed to its callback later on the main
// looper (the callback is set after the request returns, as with the real service).
package com.netease.nimlib.sdk;

import android.os.Handler;
import android.os.Looper;

public class Answer<T> implements AbortableFuture<T> {
    private RequestCallback<T> callback;
    private boolean aborted;

    private Answer(T result, int failCode) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback == null || aborted) {
                return;
            }
            if (failCode == 0) {
                callback.onSuccess(result);
            } else {
                callback.onFailed(failCode);
            }
        });
    }

    public static <T> Answer<T> success(T result) {
        return new Answer<>(result, 0);
    }

    public static <T> Answer<T> failure(int code) {
        return new Answer<>(null, code);
    }

    @Override
    public void setCallback(RequestCallback<T> callback) {
        this.callback = callback;
    }

    @Override
    public boolean abort() {
        aborted = true;
        return true;
    }
}
