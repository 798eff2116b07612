/*
 * Obtains an SSO token for the logged-in user and also looks up an aid value. fetchTokenAsync
 * checks the calling thread and login state, fills an SsoAuthorizeParam with the user's access
 * token, and passes it to getSsoAuthorizeInfo. That method POSTs to the authorize endpoint,
 * gunzips the reply when needed and parses it. A non-200 status travels back attached to the
 * parsed result, and fetchTokenAsync turns any failure into a null token.
 */
package com.sina.weibo.plugin.authorize;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.sina.weibo.StaticInfo;
import com.sina.weibo.exception.WeiboIOException;
import com.sina.weibo.exception.WeiboParseException;
import com.sina.weibo.models.SsoAuthorizeResult;
import com.sina.weibo.net.NetUtils;
import com.sina.weibo.requestmodels.SsoAuthorizeParam;
import com.sina.weibo.sdk.utils.AidTask4Plug;
import com.sina.weibo.utils.Constants;
import com.sina.weibo.utils.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;

public class WeiboAuth {

    /**
     * Fetches a token for the logged-in user over the network; must not be called on the UI thread.
     */
    public OAuth2Token fetchTokenAsync(Context applicationContext, String appKey, String redirectUrl,
            String packagename, String keyhash) throws Exception {

        // Looper.myLooper() is null on a thread without a looper, so equals is false there. Only
        // the main thread is rejected.
        if (Looper.getMainLooper().equals(Looper.myLooper())) {
            throw new RuntimeException("can not fetchTokenAsync in UI thread");
        }

        OAuth2Token tOAuth2Token = null;
        // With no logged-in user, null is returned and no request is made.
        if (!StaticInfo.isLoginUser()) {
            return tOAuth2Token;
        }

        SsoAuthorizeParam ssoAuthorizeParam = new SsoAuthorizeParam(applicationContext);
        ssoAuthorizeParam.setRedirectUri(redirectUrl);
        ssoAuthorizeParam.setClientId(appKey);
        ssoAuthorizeParam.setPackageName(packagename);
        ssoAuthorizeParam.setKeyhash(keyhash);
        // The request is authenticated with the logged-in user's own access token.
        ssoAuthorizeParam.setAccess_token(StaticInfo.getLoginUser().getAccess_token());

        ssoAuthorizeParam.setSubmitAction(true);
        try {
            SsoAuthorizeResult tResult = getSsoAuthorizeInfo(ssoAuthorizeParam, applicationContext);
            // A reply that parsed but came with a non-200 status is a failure too.
            if (tResult.getWeiboIOException() != null) {
                throw tResult.getWeiboIOException();
            }
            tOAuth2Token = new OAuth2Token();
            tOAuth2Token.setAccessToken(tResult.getmAccessToken());
            tOAuth2Token.setExpiresIn(tResult.getmExpiresIn());
            tOAuth2Token.setUid(tResult.getmUid());
            tOAuth2Token.setRefreshToken(tResult.getmRefreshToken());

        } catch (Exception e) {
            // Every exception ends here, including the rethrown status error and any network or
            // parse failure. A caller gets null in these cases, just as when no user is logged in.
            tOAuth2Token = null;
        }

        return tOAuth2Token;
    }
    /**
     * Runs synchronously on the calling thread. It returns an empty string when no AidInfo comes
     * back.
     */
    public String getAidSync(Context applicationContext, String appKey, String packagename, String keyhash){
        AidTask4Plug.AidInfo aidInfo = AidTask4Plug.getInstance(applicationContext, appKey).getAid4PlugSync(appKey, packagename, keyhash);
        if(aidInfo != null){
            return aidInfo.getAid();
        }
        else{
            return "";
        }
    }
    public SsoAuthorizeResult getSsoAuthorizeInfo(SsoAuthorizeParam param, Context context) throws Exception {
        String tUrl = "https://api.weibo.com/oauth2/sso_authorize";
        Bundle tBundle = param.getNetRequestPostBundle();
        // Stays -1 if reading fails before the status line is read, so the error message then
        // reports -1.
        int status_code = -1;
        InputStream inputStream = null;
        InputStream processedStream = null;
        HttpResponse response = NetUtils.requestForRawResponse(tUrl, "POST", null, tBundle, context);
        // This throw happens before the try, so no stream has been opened yet and the exception
        // carries no status code.
        if (response == null) {
            throw new WeiboIOException();
        }
        SsoAuthorizeResult retObject = null;
        try {
            StatusLine status = response.getStatusLine();
            status_code = status.getStatusCode();
            HttpEntity entity = response.getEntity();
            inputStream = entity.getContent();

            // Handle Content-Encoding
            Header contentEncodingHeader = response.getFirstHeader("Content-Encoding");
            // The check lowercases the header and looks for a substring. "GZIP" and "x-gzip" both
            // match and are decompressed.
            if (contentEncodingHeader != null
                    && contentEncodingHeader.getValue().toLowerCase().indexOf("gzip") > -1) {
                processedStream = new GZIPInputStream(inputStream);
            }

            // The gzip wrapper is read when one was created, otherwise the raw entity stream.
            String result = NetUtils.readStreamToString(processedStream != null ? processedStream : inputStream);
            LogUtil.d("sso","net result received, code="+status_code);

            try {
                // The body is parsed before the status is checked. A 400 reply with a parseable
                // body is still returned, with the exception attached, and fetchTokenAsync
                // rethrows it. A body that fails to parse is thrown as a WeiboIOException carrying
                // the status code.
                retObject = new SsoAuthorizeResult(result);
                LogUtil.d("sso", "SsoAuthorizeResult.getmRefreshToken present="+(retObject.getmRefreshToken() != null));
                if (status_code != Constants.HTTP_STATUS_OK) {
                    WeiboIOException exception = new WeiboIOException(String.format(
                            "Invalid response from server: %s", String.valueOf(status_code)));
                    exception.setStatusCode(status_code);
                    retObject.setWeiboIOException(exception);
                }
            } catch (WeiboParseException e) {
                WeiboIOException exception = new WeiboIOException(String.format(
                        "Invalid response from server: %s", String.valueOf(status_code)));
                exception.setStatusCode(status_code);
                throw exception;
            }
            return retObject;
        } catch (IOException e) {
            WeiboIOException exception = new WeiboIOException(String.format(
                    "Invalid response from server: %s", String.valueOf(status_code)));
            exception.setStatusCode(status_code);
            throw exception;
        } finally {
            // The finally block runs on the return and on every throw inside the try. It closes
            // the wrapper before the underlying stream.
            NetUtils.closeQuietly(processedStream);
            NetUtils.closeQuietly(inputStream);
        }

    }
}
