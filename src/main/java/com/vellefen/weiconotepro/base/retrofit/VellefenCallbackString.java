/*
 * Retrofit callback that reads the response body as UTF-8 text and hands it to onSuccess. Missing
 * bodies, read errors and request failures go to onFail, and the reserved argument is always null.
 */
package com.vellefen.weiconotepro.base.retrofit;

import com.vellefen.weiconotepro.base.utils.FileUtil;

import java.io.IOException;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class VellefenCallbackString implements Callback<Response> {

    public abstract void onSuccess(String body, Object reserved);

    public abstract void onFail(Exception e, Object reserved);

    @Override
    public void success(Response response, Response response2) {

        try {
            if (response == null || response.getBody() == null) {
                Exception e = new Exception("服务器未响应");
                onFail(e, null);
            } else {

                // The body is passed on without any retcode check, unlike in VellefenListener.
                String res = FileUtil.readString(response.getBody().in(), "UTF-8");
                onSuccess(res, null);
            }

        } catch (IOException e) {
            onFail(e, null);
        }
    }

    @Override
    public void failure(RetrofitError error) {
        error.printStackTrace();
        onFail(error, null);
    }
}
