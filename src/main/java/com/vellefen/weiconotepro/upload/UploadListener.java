/*
 * Adapts a Retrofit Callback over a raw Response into two callbacks, uploadSuccess and uploadFail,
 * by reading the body and checking it for an errno and errmsg error. Error text goes in the bak
 * argument with a null exception. A raw exception goes in the first argument with a null bak.
 */
package com.vellefen.weiconotepro.upload;

import android.text.TextUtils;

import com.vellefen.weiconotepro.base.utils.FileUtil;
import com.vellefen.weiconotepro.base.utils.JsonUtil;
import com.vellefen.weiconotepro.base.utils.StringUtil;

import java.io.IOException;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class UploadListener implements Callback<Response> {
    @Override
    public void success(Response response, Response ignore) {
        try {
            if (response != null && response.getBody() != null) {
                String body = FileUtil.readString(response.getBody().in(), "UTF-8");
                String errmsg = check(body);
                if (StringUtil.isEmpty(errmsg)) {
                    uploadSuccess(body, null);
                } else {
                    uploadFail(null, errmsg);
                }
            } else {
                uploadFail(null, "没有数据返回");
            }
        } catch (IOException e) {
            uploadFail(e, null);
        }
    }

    @Override
    public void failure(RetrofitError error) {
        // With no error, neither callback fires; one without a message is still a failure.
        if (error == null) return;
        // String.valueOf turns a null message into the text null, so the contains test cannot
        // throw. A read timeout maps to a fixed retry message.
        if (String.valueOf(error.getMessage()).contains("Read timed out")) {
            uploadFail(null, "远程拒绝服务，稍后重试");
        } else {
            if (error.getResponse() != null
                    && error.getResponse().getBody() != null
                    && error.getResponse().getBody().length() > 0) {
                try {
                    String body = FileUtil.readString(error.getResponse().getBody().in(), "UTF-8");
                    if (!TextUtils.isEmpty(body)) {
                        // Only a parsed body with a positive errno becomes a message, and errno
                        // 90000 gets its own text. Anything else, including an unreadable body,
                        // ends in uploadFail with the RetrofitError itself.
                        SinaErrorResponse response = JsonUtil.getInstance().fromJsonSafe(body, SinaErrorResponse.class);
                        if (response != null
                                && response.getErrno() > 0) {
                            String errmsg = response.getErrmsg();
                            if (response.getErrno() == 90000) {
                                errmsg = "发送太频繁，请稍后再试";
                            }
                            uploadFail(null, errmsg);
                            return;
                        }
                    }
                } catch (IOException ignore) {
                }
            }
            uploadFail(error, null);
        }
    }

    public abstract void uploadSuccess(String success, Object bak);

    public abstract void uploadFail(Exception fail, Object bak);


    /**
     * Returns the errmsg of a body whose errno is non-zero, otherwise null. Any exception,
     * including a NullPointerException if parsing yields null, is caught and yields null, so a
     * non-JSON body counts as success. For {"errno":90000}, a fixed rate-limit text comes back
     * instead of errmsg.
     */
    public static String check(String body) {
        try {
            SinaErrorResponse response = JsonUtil.getInstance().fromJsonSafe(body, SinaErrorResponse.class);
            if (response.getErrno() != 0) {
                String errmsg = response.getErrmsg();
                if (response.getErrno() == 90000) {
                    errmsg = "您发的太频繁了，超出了头条文章的限制";
                }
                return errmsg;
            }
        } catch (Throwable ignore) {
        }
        return null;
    }


    /**
     * JSON holder for errno and errmsg. A missing errno stays 0, which both check and failure
     * treat as no error.
     */
    public static class SinaErrorResponse {
        private String errmsg;

        private long errno;

        public String getErrmsg() {
            return errmsg;
        }

        public void setErrmsg(String errmsg) {
            this.errmsg = errmsg;
        }

        public long getErrno() {
            return errno;
        }

        public void setErrno(long errno) {
            this.errno = errno;
        }
    }
}
