/*
 * Converts a WStatus into the app's Status model and wraps it in an intent that opens the forward
 * composer. adapterStatus copies the id, text and author fields, then recurses into the forwarded
 * status so that a whole repost chain is rebuilt before createRepostIntent hands it to
 * ComposerLauncher.
 */
package com.sina.weibo.plugin.authorize;

import android.content.Context;
import android.content.Intent;

import com.sina.weibo.composer.launcher.ComposerLauncher;
import com.sina.weibo.models.JsonUserInfo;
import com.sina.weibo.models.Status;

public class StatusUtils {

    /**
     * The builder is given the converted status and null for its two other arguments.
     */
    public static Intent createRepostIntent(Context context, WStatus status) {
        Status repostStatus = adapterStatus(status);
        return ComposerLauncher.createForwardComposerIntentBuilder(context, repostStatus, null, null).build();
    }

    /**
     * Recursion depth equals the length of the forward chain. For example, A forwarding B
     * forwarding C yields Status(A) whose retweeted status is Status(B), whose retweeted status is
     * Status(C). The user field is read unconditionally, so it must be non-null at every level.
     */
    private static Status adapterStatus(WStatus status) {
        Status reStatus = new Status();
        reStatus.setId(status.mid);
        reStatus.setText(status.content);
        JsonUserInfo userInfo = new JsonUserInfo();
        userInfo.setId(status.user.userId);
        userInfo.setScreenName(status.user.screenName);
        userInfo.setProfileImageUrl(status.user.profileImageUrl);
        reStatus.setUser(userInfo);
        if (status.forward != null) {
            reStatus.setRetweeted_status(adapterStatus(status.forward));
        }
        return reStatus;
    }

}
