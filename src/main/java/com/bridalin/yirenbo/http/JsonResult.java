/*
 * Generic response envelope: a numeric state, a message and a data payload whose type T each
 * RetrofitService method fixes, e.g. RoomModel or a List.
 */
package com.bridalin.yirenbo.http;

/**
 * @desc: 服务器返回的通用结构
 */
public class JsonResult<T> {
    
    private int state;
    private String message;
    private T data;
    
    public int getState() {
        return state;
    }
    
    public void setState(int state) {
        this.state = state;
    }
    
    public String getMessage() {
        return message;
    }
    
    public void setMessage(String message) {
        this.message = message;
    }
    
    public T getData() {
        return data;
    }
    
    public void setData(T data) {
        this.data = data;
    }
}
