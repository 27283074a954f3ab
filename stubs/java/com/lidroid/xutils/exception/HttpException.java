/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no registry here serves: the failure that
 * HttpUtils reports. Written from the app's callers.
 */
package com.lidroid.xutils.exception;

/**
 * A failed request: either an HTTP status outside 2xx (the code is the status) or an I/O error
 * (the code is 0).
 */
public class HttpException extends Exception {

    private final int exceptionCode;

    public HttpException(Throwable cause) {
        super(cause);
        exceptionCode = 0;
    }

    public HttpException(int exceptionCode, String message) {
        super(message);
        this.exceptionCode = exceptionCode;
    }

    public int getExceptionCode() {
        return exceptionCode;
    }
}
