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
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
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
    private static final long DEFAULT_CACHE_EXPIRY_MS = 60 * 1000;
    /**
     * onLoading is reported at most this often, and with the final count when the body is complete.
     */
    private static final long LOADING_INTERVAL_MS = 200;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final ThreadPoolExecutor mPool;
    private final Map<String, CachedReply> mCache = new ConcurrentHashMap<String, CachedReply>();
    private volatile long mCacheExpiry = DEFAULT_CACHE_EXPIRY_MS;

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
     * How long a successful sendSync reply is reused for the same method and URL. 0 sends every
     * request to the server.
     */
    public HttpUtils configCurrentHttpCacheExpiry(long expiryMillis) {
        mCacheExpiry = expiryMillis;
        if (expiryMillis <= 0) {
            mCache.clear();
        }
        return this;
    }

    /**
     * Reads the whole reply on the calling thread. A status outside 2xx or an I/O error throws.
     */
    public ResponseStream sendSync(HttpRequest.HttpMethod method, String url) throws HttpException {
        String key = method.name() + " " + url;
        long expiry = mCacheExpiry;
        CachedReply cached = expiry > 0 ? mCache.get(key) : null;
        if (cached != null && cached.expiresAt > System.currentTimeMillis()) {
            return new ResponseStream(cached.body, cached.charset);
        }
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
            String charset = charsetOf(conn.getContentType());
            if (expiry > 0) {
                mCache.put(key, new CachedReply(body.toByteArray(), charset,
                        System.currentTimeMillis() + expiry));
            }
            return new ResponseStream(body.toByteArray(), charset);
        } catch (IOException e) {
            throw new HttpException(e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Writes the body of url to target, making its folders. With autoResume an existing target is
     * continued with a Range request when the server answers 206, and rewritten otherwise. With
     * autoRename the file takes the name the server gives in Content-Disposition, if any.
     */
    public HttpHandler<File> download(String url, String target, boolean autoResume, boolean autoRename,
                                      RequestCallBack<File> callBack) {
        HttpHandler<File> handler = new HttpHandler<File>();
        handler.setFuture(mPool.submit(new Download(url, new File(target), autoResume, autoRename, callBack, handler)));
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

    private static class CachedReply {
        final byte[] body;
        final String charset;
        final long expiresAt;

        CachedReply(byte[] body, String charset, long expiresAt) {
            this.body = body;
            this.charset = charset;
            this.expiresAt = expiresAt;
        }
    }

    private class Download implements Runnable {
        private final String url;
        private final File target;
        private final boolean autoResume;
        private final boolean autoRename;
        private final RequestCallBack<File> callBack;
        private final HttpHandler<File> handler;

        Download(String url, File target, boolean autoResume, boolean autoRename,
                 RequestCallBack<File> callBack, HttpHandler<File> handler) {
            this.url = url;
            this.target = target;
            this.autoResume = autoResume;
            this.autoRename = autoRename;
            this.callBack = callBack;
            this.handler = handler;
        }

        @Override
        public void run() {
            HttpURLConnection conn = null;
            try {
                long existing = autoResume && target.isFile() ? target.length() : 0;
                conn = open(url);
                handler.setConnection(conn);
                if (handler.isCancelled()) {
                    return;
                }
                if (existing > 0) {
                    conn.setRequestProperty("Range", "bytes=" + existing + "-");
                }
                int code = conn.getResponseCode();
                if (code < 200 || code > 299) {
                    String message = conn.getResponseMessage();
                    fail(new HttpException(code, message), message);
                    return;
                }
                boolean append = code == HttpURLConnection.HTTP_PARTIAL;
                long length = conn.getContentLengthLong();
                long current = append ? existing : 0;
                long total = length < 0 ? -1 : current + length;
                File parent = target.getAbsoluteFile().getParentFile();
                if (parent != null) {
                    parent.mkdirs();
                }
                InputStream in = conn.getInputStream();
                OutputStream out = new FileOutputStream(target, append);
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
                File result = autoRename ? renamed(target, conn.getHeaderField("Content-Disposition")) : target;
                final ResponseInfo<File> info = new ResponseInfo<File>(result);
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

    /**
     * Takes the file name from a header like: attachment; filename="a.jpg". Folders in it are
     * dropped, and without a name the file keeps its own.
     */
    private static File renamed(File file, String disposition) {
        if (disposition == null) {
            return file;
        }
        int i = disposition.toLowerCase().indexOf("filename=");
        if (i < 0) {
            return file;
        }
        String name = disposition.substring(i + 9).split(";")[0].replace("\"", "").trim();
        name = new File(name.replace('\\', '/')).getName();
        if (name.length() == 0) {
            return file;
        }
        File dest = new File(file.getAbsoluteFile().getParentFile(), name);
        return file.renameTo(dest) ? dest : file;
    }
}
