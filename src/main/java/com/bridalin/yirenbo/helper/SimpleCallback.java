/*
 * Generic single-method callback delivering a success flag with a typed result.
 */
package com.bridalin.yirenbo.helper;

public interface SimpleCallback<T> {
    
    void onResult(boolean success, T t);
    
}
