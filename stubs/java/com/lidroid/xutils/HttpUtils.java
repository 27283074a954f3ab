/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no registry here serves: HTTP requests over
 * HttpURLConnection, with the members the app calls. Written from the app's callers.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * sendSync runs on the caller's thread. Downloads run on this instance's pool, and their callbacks
 * are posted to the main thread.
 */
public class HttpUtils {

    private static final int TIMEOUT_MS = 15 * 1000;
    private static final int DEFAULT_POOL_SIZE = 3;
    /**
     * onLoading is reported at most this often, and with the final count when the body is complete.
     */
    private static final long LOADING_INTERVAL_MS = 200;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final ThreadPoolExecutor mPool;

    public HttpUtils() {
        mPool = new ThreadPoolExecutor(DEFAULT_POOL_SIZE, DEFAULT_POOL_SIZE, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable r) {
                        Thread t = new Thread(r, "HttpUtils-download");
                        t.setDaemon(true);
                        return t;
                    }
                });
        mPool.allowCoreThreadTimeOut(true);
    }

    /**
     * At most size downloads run at once; the others wait in order.
     */
    public HttpUtils configRequestThreadPoolSize(int size) {
        int n = Math.max(1, size);
        if (n > mPool.getMaximumPoolSize()) {
            mPool.setMaximumPoolSize(n);
            mPool.setCorePoolSize(n);
        } else {
            mPool.setCorePoolSize(n);
            mPool.setMaximumPoolSize(n);
        }
        return this;
    }

    /**
     * This stand-in keeps no replies, so every request reaches the server, as the app's expiry 0
     * asks.
     */
    public HttpUtils configCurrentHttpCacheExpiry(long expiryMillis) {
        return this;
    }

    /**
     * Reads the whole reply on the calling thread. A status outside 2xx or an I/O error throws.
     */
    public ResponseStream sendSync(HttpRequest.HttpMethod method, String url) throws HttpException {
        HttpURLConnection conn = null;
        try {
            conn = open(url);
            conn.setRequestMethod(method.name());
            int code = conn.getResponseCode();
            if (code < 200 || code > 299) {
                throw new HttpException(code, conn.getResponseMessage());
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    body.write(buf, 0, n);
                }
            } finally {
                in.close();
            }
            return new ResponseStream(body.toByteArray(), charsetOf(conn.getContentType()));
        } catch (IOException e) {
            throw new HttpException(e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Writes the body of url to target, making its folders; a file already there is rewritten.
     * The target keeps its name.
     */
    public HttpHandler<File> download(String url, String target, boolean autoResume, boolean autoRename,
                                      RequestCallBack<File> callBack) {
        // autoResume and autoRename are not read here, so every download fetches the whole body
        // from its start. In xUtils, a true autoResume asks the server only for the bytes after
        // those already in the file and appends them. A true autoRename renames the file to the
        // name the server gives.
        HttpHandler<File> handler = new HttpHandler<File>();
        handler.setFuture(mPool.submit(new Download(url, new File(target), callBack, handler)));
        return handler;
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT_MS);
        conn.setReadTimeout(TIMEOUT_MS);
        conn.setUseCaches(false);
        return conn;
    }

    private static String charsetOf(String contentType) {
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                String p = part.trim();
                if (p.toLowerCase().startsWith("charset=")) {
                    return p.substring(8).replace("\"", "").trim();
                }
            }
        }
        return "UTF-8";
    }

    private class Download implements Runnable {
        private final String url;
        private final File target;
        private final RequestCallBack<File> callBack;
        private final HttpHandler<File> handler;

        Download(String url, File target, RequestCallBack<File> callBack, HttpHandler<File> handler) {
            this.url = url;
            this.target = target;
            this.callBack = callBack;
            this.handler = handler;
        }

        @Override
        public void run() {
            HttpURLConnection conn = null;
            try {
                conn = open(url);
                handler.setConnection(conn);
                if (handler.isCancelled()) {
                    return;
                }
                int code = conn.getResponseCode();
                if (code < 200 || code > 299) {
                    String message = conn.getResponseMessage();
                    fail(new HttpException(code, message), message);
                    return;
                }
                long total = conn.getContentLengthLong();
                long current = 0;
                File parent = target.getAbsoluteFile().getParentFile();
                if (parent != null) {
                    parent.mkdirs();
                }
                InputStream in = conn.getInputStream();
                OutputStream out = new FileOutputStream(target);
                long lastReport = 0;
                long reported = -1;
                try {
                    byte[] buf = new byte[16 * 1024];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        if (handler.isCancelled()) {
                            return;
                        }
                        out.write(buf, 0, n);
                        current += n;
                        long now = System.currentTimeMillis();
                        if (now - lastReport >= LOADING_INTERVAL_MS) {
                            lastReport = now;
                            reported = current;
                            loading(total, current);
                        }
                    }
                } finally {
                    out.close();
                    in.close();
                }
                if (handler.isCancelled()) {
                    return;
                }
                if (reported != current) {
                    loading(total, current);
                }
                if (total >= 0 && current != total) {
                    String message = "body ended after " + current + " of " + total + " bytes";
                    fail(new HttpException(0, message), message);
                    return;
                }
                final ResponseInfo<File> info = new ResponseInfo<File>(target);
                post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onSuccess(info);
                    }
                });
            } catch (IOException e) {
                fail(new HttpException(e), e.getMessage() != null ? e.getMessage() : e.toString());
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        private void loading(final long total, final long current) {
            post(new Runnable() {
                @Override
                public void run() {
                    callBack.onLoading(total, current, false);
                }
            });
        }

        private void fail(final HttpException error, final String message) {
            post(new Runnable() {
                @Override
                public void run() {
                    callBack.onFailure(error, message);
                }
            });
        }

        /**
         * Callbacks are dropped once the request is cancelled, also those already posted.
         */
        private void post(final Runnable r) {
            if (callBack == null) {
                return;
            }
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!handler.isCancelled()) {
                        r.run();
                    }
                }
            });
        }
    }
}
