package com.ralreza.prototype.exception;

/**
 * A request that the API answered with a code other than success.
 */
public class ApiException extends Exception {
    private final int code;

    /**
     * code is the API's answer code, and msg becomes the exception message.
     */
    public ApiException(int code, String msg) {
        super(msg);
        this.code = code;
    }
}
