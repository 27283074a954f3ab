/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no registry here serves: only the request
 * method type is needed by the app. Written from the app's callers.
 */
package com.lidroid.xutils.http.client;

public class HttpRequest {

    private HttpRequest() {
    }

    /**
     * The method names go unchanged to HttpURLConnection.setRequestMethod.
     */
    public enum HttpMethod {
        GET
    }
}
