/*
 * Status holder whose code and message Gson fills by name, with no setters.
 */
package com.bridalin.yirenbo.http;

import com.google.gson.annotations.SerializedName;

public class HttpStatus {
    
    @SerializedName("code")
    private int code;
    @SerializedName("message")
    private String message;
    
    public HttpStatus() {
    }
    
    public int getCode() {
        return code;
    }
    
    
    public String getMessage() {
        return message;
    }
    
    
    /**
     * api是否失败
     *
     */
    public boolean isCodeInvalid() {
        // Only exactly 200 counts as success, so 201 or 0 are both invalid.
        return code != 200;
    }
    
 
}
