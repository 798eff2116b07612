/*
 * Stand-in for the Sina Weibo SDK, which no registry serves: only the members the app calls. An error of sign-in.
 */
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {

    public WeiboException(String message) {
        super(message);
    }
}
