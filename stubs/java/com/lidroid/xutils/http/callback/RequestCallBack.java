/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no registry here serves: the listener of an
 * asynchronous request. Written from the app's callers.
 */
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * HttpUtils calls these on the main thread. A cancelled request calls none of them again.
 */
public abstract class RequestCallBack<T> {

    /**
     * total is -1 when the server sent no length.
     */
    public void onLoading(long total, long current, boolean isUploading) {
    }

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);
}
