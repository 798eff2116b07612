/*
 * Fetches a Qiniu upload token from the portal server and posts files to Qiniu's upload endpoint
 * through the Retrofit interfaces in VellefenApi. getQiniuToken caches the token and domain on the
 * RxUploadContext and in the static domain. doQiniuUpload then sends a file under a key, such as
 * one from generateFileName, with that token.
 */
package com.vellefen.weiconotepro.base.qiniu;

import com.google.gson.reflect.TypeToken;
import com.vellefen.weiconotepro.Constant;
import com.vellefen.weiconotepro.ParamsUtil;
import com.vellefen.weiconotepro.base.retrofit.VellefenApi;
import com.vellefen.weiconotepro.base.retrofit.VellefenCommonResponse;
import com.vellefen.weiconotepro.base.utils.JsonUtil;
import com.vellefen.weiconotepro.base.utils.StringUtil;
import com.vellefen.weiconotepro.upload.rxupload.RxUploadContext;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import retrofit.client.Response;
import retrofit.mime.TypedFile;

import rx.Observable;
import rx.exceptions.Exceptions;
import rx.functions.Func1;

public class QiniuService {

    /**
     * Replaced, for all callers, by the domain each token fetch returns.
     */
    public static String domain = Constant.host("http://cdn-bucket.example");

    private static QiniuService instance;

    private QiniuService() {

    }

    public static QiniuService getInstance() {
        if (instance == null) {
            instance = new QiniuService();
        }
        return instance;
    }

    //上传文件key
    public static String generateFileName(String extend) {
        // The extension is appended as given, so ".jpg" gives "qiniu/android/<random UUID>.jpg";
        // no dot is added.
        return "qiniu/android/" + UUID.randomUUID().toString() + extend;
    }

    public Observable<Response> doQiniuUpload(TypedFile file, String key, final String uptoken) {

        Map<String, Object> params = new HashMap<>();
        params.put("token", uptoken);
        params.put("key", key);
        params.put("file", file);

        // Sent through the Retrofit QiniuService interface declared in VellefenApi, not through
        // this class.
        return VellefenApi.getQiniuService().upload(params);
    }

    public Observable<String> getQiniuToken(final RxUploadContext context) {
        // A token already cached on the context is reused without making a request.
        if (!StringUtil.isEmpty(context.getQiniuToken())) {
            return Observable.just(context.getQiniuToken());
        }

        // covertResponse has already failed the stream on an empty body or a negative retcode
        // before this map runs.
        return VellefenApi.covertResponse(VellefenApi.getVellefenNoteService().getQiniuToken(ParamsUtil.
                getParams("get_qiniusdk"))).map(new Func1<String, String>() {
            @Override
            public String call(String s) {
                VellefenCommonResponse<QiniuToken> response =
                        JsonUtil.getInstance().fromJsonSafe(s, new TypeToken<VellefenCommonResponse<QiniuToken>>() {
                        }.getType());
                if (response == null || response.getData() == null || StringUtil.isEmpty(response.getData().getToken())) {
                    // Exceptions.propagate throws, so the lines below run only when the response
                    // carries a non-empty token.
                    Exceptions.propagate(new Exception("图片上传失败，服务器未返回数据"));
                }

                context.setQiniuToken(response.getData().getToken());
                context.setQiniuDomain(response.getData().getDomain());

                QiniuService.domain = context.getQiniuDomain();

                return context.getQiniuToken();
            }
        });
    }
}
