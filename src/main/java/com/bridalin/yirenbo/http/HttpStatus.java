package com.bridalin.yirenbo.http;

import com.google.gson.annotations.SerializedName;

public class HttpStatus {
    
    /**
     * The JSON key "code" is stored in state, and getCode returns it.
     */
    @SerializedName("code")
    private int state;
    @SerializedName("message")
    private String message;
    
    public HttpStatus() {
    }
    
    public int getCode() {
        return state;
    }
    
    
    public String getMessage() {
        return message;
    }
    
    
    /**
     * api是否失败
     *
     */
    public boolean isCodeInvalid() {
        // Any code other than exactly 200 counts as failure, including other 2xx codes.
        return state != 200;
    }
    
 
}
