/*
 * Runs a Retrofit Observable off the main thread and reports the outcome to a BaseView on the main
 * thread. post builds an Observer that logs each item and passes it to onSuccess, while on failure
 * errorDispose turns the Throwable into a user-facing message for onError. The Disposable kept
 * from onSubscribe is disposed on error or completion.
 */
package com.bridalin.yirenbo.http;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.bridalin.yirenbo.base.BaseView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.HttpException;

public class HttpUtils {
    
    public static void post(Observable observable, final BaseView baseView) {
        setSubscriber(observable, new Observer() {
            Disposable d;
            @Override
            public void onSubscribe(Disposable d) {
                this.d = d;
            }
            
            @Override
            public void onNext(Object t) {

                // Every emitted item is serialized with fastjson and logged at error level before
                // any check.
                Log.e("httputils",JSON.toJSONString(t));
                if (t == null){
                    baseView.onError("数据错误，解析异常");
                    return;
                }else {
                    // A null baseView silently drops the result here.
                    if (baseView != null) {
                        baseView.onSuccess(t);
                    }
                }

                
            }
            
            @Override
            public void onError(Throwable error) {
                Log.e("http - httputils" , "onError:   " + error.getMessage());
                errorDispose(error,baseView);
                if (d != null) {
                    d.dispose();
                }
            }
            
            @Override
            public void onComplete() {
                Log.e("http - httputils" ,"请求完成");
                if (d != null){
                    d.dispose();
                }
            }
        });
    }
    
    /**
     * Subscribes on a new thread per call and delivers callbacks on the Android main thread, so
     * views can be touched inside the observer.
     */
    public static <T> void setSubscriber(Observable<T> observable, Observer<T> observer) {
        observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }
    
    
    /**
     * 接口错误情况
     *
     * @param error    错误抛出
     */
    private static void errorDispose(Throwable error, BaseView baseView) {
        
        if (error instanceof HttpException) {
            // The error body is read only for logging; string() consumes it.
            ResponseBody body = ((HttpException) error).response().errorBody();
            try {
                Log.e("http", "onFailure: "+ body.string());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        
        // ApiException messages are passed through unchanged and skip the mapping below.
        if (error instanceof ApiException) {
            baseView.onError(error.getMessage());
            return;
        }
        
        if (error != null && error.getMessage() != null) {
            if (error.getMessage().equals("HTTP 404 Not Found")){
                baseView.onError("您的请求迷路了，请稍后再试");
            }else if (error.getMessage().equals("timeout")){
                baseView.onError("请求超时，请稍后再试");
            } else if (error.getMessage().length() > 20 && error.getMessage().substring(0, 20).equals("Failed to connect to")){
                baseView.onError("网络不给力，检查下网络吧");
            }else{
                baseView.onError("服务器出错，请求失败");
            }
        }else{
            baseView.onError("服务器出错，请求失败");
        }
    }
    
    
}
