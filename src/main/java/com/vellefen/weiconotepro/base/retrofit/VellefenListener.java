/*
 * Retrofit callback that reads the response body as UTF-8 text and routes it to uploadSuccess. It
 * calls uploadFail with a message when the request fails, the body is missing, reading fails or
 * the server's retcode is negative. Both hooks receive null as reserved.
 */
package com.vellefen.weiconotepro.base.retrofit;

import com.vellefen.weiconotepro.base.utils.FileUtil;
import com.vellefen.weiconotepro.base.utils.JsonUtil;
import com.vellefen.weiconotepro.base.utils.StringUtil;

import java.io.IOException;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class VellefenListener implements Callback<Response> {

    protected abstract void uploadSuccess(String data, Object reserved);

    protected abstract void uploadFail(String error, Object reserved);

    @Override
    public void success(Response response, Response response2) {

        try {
            if (response == null || response.getBody() == null || response.getBody().in
                    () == null) {
                uploadFail("网络请求失败", null);
            } else {
                String body = FileUtil.readString(response.getBody().in(), "UTF-8");

                // check returns the server's info text for a negative retcode and null otherwise,
                // so a body for which the parse yields null still counts as success.
                String error = check(body);
                if (StringUtil.isEmpty(error)) {
                    uploadSuccess(body, null);
                } else {
                    uploadFail(error, null);
                }
            }
        } catch (IOException e) {
            uploadFail(e.getMessage(), null);
        }
    }

    private String check(String body) {
        VellefenBaseEntity vellefenBaseEntity = JsonUtil.getInstance().fromJsonSafe(body, VellefenBaseEntity.class);
        if (vellefenBaseEntity != null && vellefenBaseEntity.getRetcode() < 0)
            return vellefenBaseEntity.getInfo();
        return null;
    }

    @Override
    public void failure(RetrofitError error) {
        // A failure without a message falls back to the generic network failure text.
        if (error != null && error.getMessage() != null) {
            error.printStackTrace();
            uploadFail(error.getMessage(), null);
        } else {
            uploadFail("网络请求失败", null);
        }
    }
}
