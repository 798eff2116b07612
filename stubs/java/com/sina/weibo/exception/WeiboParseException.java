/*
 * Stand-in for a class of the Sina Weibo host app, which cannot be had (the plugin code in
 * com.sina.weibo.plugin runs inside it): only the members the app calls, compile-only and plain. A server answer that could not be read.
 */
package com.sina.weibo.exception;

public class WeiboParseException extends Exception {

    public WeiboParseException(Throwable cause) {
        super(cause);
    }
}
