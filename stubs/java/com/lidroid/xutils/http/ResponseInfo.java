/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no registry here serves: what a finished
 * request hands to RequestCallBack.onSuccess. Written from the app's callers.
 */
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

    /**
     * For a download, the file the body was written to.
     */
    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
