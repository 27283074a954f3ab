/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no registry here serves: the reply of
 * HttpUtils.sendSync. Written from the app's callers.
 */
package com.lidroid.xutils.http;

import java.io.Closeable;
import java.io.IOException;

/**
 * Holds the whole body, already read off the connection, with the charset the server named
 * (UTF-8 when it named none).
 */
public class ResponseStream implements Closeable {

    private final byte[] body;
    private final String charset;

    public ResponseStream(byte[] body, String charset) {
        this.body = body;
        this.charset = charset;
    }

    public String readString() throws IOException {
        return new String(body, charset);
    }

    /**
     * The connection is already released when sendSync returns, so there is nothing left to free.
     */
    @Override
    public void close() {
    }
}
