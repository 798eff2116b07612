/*
 * Stand-in for a class of the Sina Weibo host app, which cannot be had (the plugin code in
 * com.sina.weibo.plugin runs inside it): only the members the app calls, compile-only and plain. A failed host network request, with its HTTP status.
 */
package com.sina.weibo.exception;

public class WeiboIOException extends Exception {

    private int mStatusCode;

    public WeiboIOException() {
    }

    public WeiboIOException(String message) {
        super(message);
    }

    public void setStatusCode(int statusCode) {
        mStatusCode = statusCode;
    }
}
