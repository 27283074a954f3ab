/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no registry here serves: the handle of a
 * running HttpUtils request, used to cancel it. Written from the app's callers.
 */
package com.lidroid.xutils.http;

import java.net.HttpURLConnection;
import java.util.concurrent.Future;

public class HttpHandler<T> {

    private volatile boolean cancelled;
    private volatile Future<?> future;
    private volatile HttpURLConnection connection;

    /**
     * Stops the request: a waiting one never starts, a running one stops at its next read. No
     * callback follows, and a partly written file stays for a later resume.
     */
    public void cancel() {
        cancel(false);
    }

    /**
     * With mayInterruptIfRunning the running transfer is also cut off at once by closing its
     * connection.
     */
    public void cancel(boolean mayInterruptIfRunning) {
        cancelled = true;
        Future<?> f = future;
        if (f != null) {
            f.cancel(mayInterruptIfRunning);
        }
        HttpURLConnection c = connection;
        if (mayInterruptIfRunning && c != null) {
            c.disconnect();
        }
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * Set by HttpUtils when it queues the request.
     */
    public void setFuture(Future<?> future) {
        this.future = future;
    }

    /**
     * Set by HttpUtils once the request has a connection.
     */
    public void setConnection(HttpURLConnection connection) {
        this.connection = connection;
    }
}
