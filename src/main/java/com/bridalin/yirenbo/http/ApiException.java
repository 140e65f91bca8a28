package com.bridalin.yirenbo.http;

/**
 * A server answer whose code is not 200; the message is the server's own.
 */
public class ApiException extends RuntimeException {

    public ApiException(String message) {
        super(message);
    }
}
