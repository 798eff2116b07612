/*
 * Stand-in for a class of the Sina Weibo host app, which cannot be had (the plugin code in
 * com.sina.weibo.plugin runs inside it): only the members the app calls, compile-only and plain.
 * HTTP status values.
 */
package com.sina.weibo.utils;

public class Constants {

    public static final int HTTP_STATUS_OK = 200;
}
