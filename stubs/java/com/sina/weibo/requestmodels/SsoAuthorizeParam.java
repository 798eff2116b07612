/*
 * Stand-in for a class of the Sina Weibo host app, which cannot be had (the plugin code in
 * com.sina.weibo.plugin runs inside it): only the members the app calls, compile-only and plain. The form of the sso_authorize POST.
 */
package com.sina.weibo.requestmodels;

import android.content.Context;
import android.os.Bundle;

public class SsoAuthorizeParam {

    private String mRedirectUri;
    private String mClientId;
    private String mPackageName;
    private String mKeyhash;
    private String mAccessToken;
    private boolean mSubmitAction;

    public SsoAuthorizeParam(Context context) {
    }

    public void setRedirectUri(String redirectUri) {
        mRedirectUri = redirectUri;
    }

    public void setClientId(String clientId) {
        mClientId = clientId;
    }

    public void setPackageName(String packageName) {
        mPackageName = packageName;
    }

    public void setKeyhash(String keyhash) {
        mKeyhash = keyhash;
    }

    public void setAccess_token(String accessToken) {
        mAccessToken = accessToken;
    }

    public void setSubmitAction(boolean submitAction) {
        mSubmitAction = submitAction;
    }

    /** The form fields of the POST. */
    public Bundle getNetRequestPostBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("redirect_uri", mRedirectUri);
        bundle.putString("client_id", mClientId);
        bundle.putString("packagename", mPackageName);
        bundle.putString("key_hash", mKeyhash);
        bundle.putString("access_token", mAccessToken);
        if (mSubmitAction) {
            bundle.putString("action", "submit");
        }
        return bundle;
    }
}
