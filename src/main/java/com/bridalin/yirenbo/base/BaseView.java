/*
 * A pair of callbacks that reports either an error message or a result object.
 */
package com.bridalin.yirenbo.base;

public interface BaseView {
    void onError(String errmsg);
    void onSuccess(Object obj);
}
