/*
 * Stand-in for the Sina Weibo SDK, which no registry serves: only the members the app calls. The outcome of a sign-in: onComplete gets the token
 * values ("access_token", "uid", "expires_in" in seconds, all strings).
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

public interface WeiboAuthListener {

    void onComplete(Bundle values);

    void onWeiboException(WeiboException e);

    void onCancel();
}
