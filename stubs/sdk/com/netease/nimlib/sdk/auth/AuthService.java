// Stand-in for the NIM IM SDK's sign-in service: a non-empty account and token log in; anything
// else is refused with 302, the service's code for a wrong account or token.
package com.netease.nimlib.sdk.auth;

import android.text.TextUtils;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.Answer;

public class AuthService {
    public static final int CODE_BAD_LOGIN = 302;
    private String account;

    public AbortableFuture<LoginInfo> login(LoginInfo info) {
        if (TextUtils.isEmpty(info.getAccount()) || TextUtils.isEmpty(info.getToken())) {
            account = null;
            return Answer.failure(CODE_BAD_LOGIN);
        }
        account = info.getAccount();
        return Answer.success(info);
    }

    /** The account logged in, or null. */
    public String getAccount() {
        return account;
    }
}
