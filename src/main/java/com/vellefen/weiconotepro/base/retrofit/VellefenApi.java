/*
 * Builds the Retrofit services for the app's portal and web note servers, a local update server
 * and the Qiniu upload host. It also provides covertResponse, which turns a raw response
 * Observable into its body text. The static block creates all four services once at class load,
 * and all later use goes through the getters. Portal calls post form fields, with the c and a
 * values given either in the URL path constants or in the field map, as parseWeb does. Callback
 * methods report through listeners; Observable methods are chained with covertResponse, as
 * QiniuService does for its token request.
 */
package com.vellefen.weiconotepro.base.retrofit;

import com.squareup.okhttp.OkHttpClient;
import com.vellefen.weiconotepro.Constant;
import com.vellefen.weiconotepro.ParamsUtil;
import com.vellefen.weiconotepro.account.AccountStore;
import com.vellefen.weiconotepro.base.utils.FileUtil;
import com.vellefen.weiconotepro.base.utils.JsonUtil;
import com.vellefen.weiconotepro.upload.UploadListener;

import java.io.IOException;
import java.util.Map;

import retrofit.RestAdapter;
import retrofit.client.OkClient;
import retrofit.client.Response;
import retrofit.client.UrlConnectionClient;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.PartMap;
import retrofit.http.Query;
import retrofit.http.QueryMap;

import rx.Observable;
import rx.exceptions.Exceptions;
import rx.functions.Func1;

public class VellefenApi {

    public static final String API_VELLEFEN_SERVER = Constant.host("http://article.example");
    public static final String API_WEB_VELLEFEN_SERVER = Constant.host("http://note.example");
    private static final VellefenNoteService weiconoteservice;
    private static final LocalService localService;
    private static final WebNoteService webNoteService;
    private static final QiniuService qiniuService;

    static {
        // All four adapters use the Gson converter and pick the URL connection client in plugin
        // mode, OkHttp otherwise.
        RestAdapter mOpenAdapter = new RestAdapter.Builder().setEndpoint(API_VELLEFEN_SERVER)
                .setConverter(new MyGsonConverter())
                .setClient(Constant.PluginMode ? new UrlConnectionClient() : new OkClient(new OkHttpClient()))
                .setLogLevel(RestAdapter.LogLevel.NONE).build();
        weiconoteservice = mOpenAdapter.create(VellefenNoteService.class);

        // Only this adapter logs requests and responses in full; the others log nothing.
        RestAdapter localAdapter = new RestAdapter.Builder().setEndpoint(Constant.host("http://10.209.78.45:8000"))
                .setConverter(new MyGsonConverter())
                .setClient(Constant.PluginMode ? new UrlConnectionClient() : new OkClient(new OkHttpClient()))
                .setLogLevel(RestAdapter.LogLevel.FULL).build();
        localService = localAdapter.create(LocalService.class);

        RestAdapter webAdapter = new RestAdapter.Builder().setEndpoint(API_WEB_VELLEFEN_SERVER)
                .setConverter(new MyGsonConverter())
                .setClient(Constant.PluginMode ? new UrlConnectionClient() : new OkClient(new OkHttpClient()))
                .setLogLevel(RestAdapter.LogLevel.NONE).build();
        webNoteService = webAdapter.create(WebNoteService.class);

        // Same builder steps as above, written one call per line.
        RestAdapter.Builder builder = new RestAdapter.Builder();
        builder.setEndpoint(Constant.host("http://up.qiniu.com"));
        builder.setConverter(new MyGsonConverter());
        builder.setClient(Constant.PluginMode ? new UrlConnectionClient() : new OkClient(new OkHttpClient()));
        qiniuService = builder.setLogLevel(RestAdapter.LogLevel.NONE).build().
                create(QiniuService.class);
    }

    public static VellefenNoteService getVellefenNoteService() {
        return weiconoteservice;
    }

    public static LocalService getLocalService() {
        return localService;
    }

    public static WebNoteService getWebNoteService() {
        return webNoteService;
    }

    /**
     * Maps each Response to its body read as UTF-8 text. A null response or body, a read error, or
     * a body that parses as VellefenBaseEntity with a negative retcode ends the stream with an
     * error. For a negative retcode, the error message is the entity's info. Any other body,
     * including one for which the parse yields null, is passed on unchanged.
     */
    public static Observable<String> covertResponse(Observable<Response> response) {
        return response.map(new Func1<Response, String>() {
            @Override
            public String call(Response response) {
                try {
                    String res = "";
                    if (response == null || response.getBody() == null) {
                        // Exceptions.propagate throws, so this branch never reaches return res.
                        Exceptions.propagate(new Exception("服务器未响应"));
                    } else {
                        res = FileUtil.readString(response.getBody().in(), "UTF-8");
                        VellefenBaseEntity vellefenBaseEntity = JsonUtil.getInstance().
                                fromJsonSafe(res, VellefenBaseEntity.class);
                        // Example: retcode -1 fails with the server's info text, while retcode 0
                        // or 1 lets the body through for the caller to parse.
                        if (vellefenBaseEntity != null && vellefenBaseEntity.getRetcode() < 0) {
                            Exceptions.propagate(new Exception(vellefenBaseEntity.getInfo()));
                        }
                    }

                    return res;
                } catch (IOException e) {
                    // Wraps the IOException in an unchecked exception so it can leave call, which
                    // cannot declare checked ones.
                    Exceptions.propagate(e);
                }

                return "";
            }
        });
    }

    /**
     * Asks the portal to parse the page at url; the result arrives through listener, which calls
     * uploadFail for a negative retcode.
     */
    public static void parseWeb(String url, VellefenListener listener) {
        // Starts from the parameter map ParamsUtil returns for parse_web, then adds the c and a
        // fields and the current account id.
        Map<String, Object> params = ParamsUtil.getParams("parse_web");
        params.put("c", "util");
        params.put("a", "parse_web");
        params.put("url", url);
        params.put("format_version", 1000);
        params.put("user_id", AccountStore.getCurAccountId());

        VellefenApi.getVellefenNoteService().protal(params, listener);
    }

    public static QiniuService getQiniuService() {
        return qiniuService;
    }

    /**
     * Relative paths on the portal and web hosts. All but WEICONOTE_PROTAL carry their c and a
     * values in the path; WEICONOTE_PROTAL leaves them to the field map.
     */
    public static class URL {
        public static final String WEICONOTE_PROTAL = "/portal.php";

        public static final String OPENAPP = "/portal.php?c=user&a=open_app_full";

        public static final String READCOUNT = "/portal.php?c=user&a=my_stats_full";

        public static final String MESSAGE = "/portal.php?a=get_msgs&c=msgs";

        public static final String READCOUNT_PLUGIN = "/portal.php?c=user&a=my_stats";

        public static final String COVER = "/portal.php?a=preset_covers&c=material";

        public static final String WEICOLOGIN = "/portal.php?c=user&a=weibo_login";

        public static final String SHAREARTICLE = "/portal.php?c=article&a=archiveArticle";

        public static final String SEND_ARTICLE = "/portal.php?a=send_article&c=article";

        public static final String FEEDBACK = "/portal.php?c=user&a=feedback";

        public static final String SCANSUCCESS = "/portal.php?c=user&a=code_login_scan";

        public static final String LOGINORCANL = "/portal.php?c=user&a=code_login_confirm";

        /**
         * Also fixes format_version and url in the path; fields posted by getWeather are sent in
         * the body alongside them.
         */
        public static final String WEATHER = "/portal.php?a=get_weather&c=util&format_version=1000&url=17EA88";

        /**
         * Fetched with GET, so the query map from getQiniuToken is added to the c and a values
         * already in this path.
         */
        public static final String QINIU_TOKEN = "/portal.php?c=default&a=get_qiniusdk";

        public static final String DELETEARTICLE = "/portal.php?a=delete_article&c=article";
    }

    /**
     * Interface for the portal host. The three protal overloads post to the same path and differ
     * only in how the response is delivered.
     */
    public interface VellefenNoteService {

        @FormUrlEncoded
        @POST(URL.WEICONOTE_PROTAL)
        public void protal(@FieldMap Map<String, Object> params, VellefenListener listener);

        @FormUrlEncoded
        @POST(URL.WEICONOTE_PROTAL)
        public void protal(@FieldMap Map<String, Object> params, UploadListener listener);

        @FormUrlEncoded
        @POST(URL.WEICONOTE_PROTAL)
        public Observable<Response> protal(@FieldMap Map<String, Object> params);

        @FormUrlEncoded
        @POST(URL.OPENAPP)
        public void openApp(@FieldMap Map<String, Object> params, VellefenListener callback);

        @FormUrlEncoded
        @POST(URL.WEICOLOGIN)
        public void getVellefenLogin(@FieldMap Map<String, Object> params, UploadListener callback);

        @FormUrlEncoded
        @POST(URL.READCOUNT)
        public void getReadCount(@FieldMap Map<String, Object> params, VellefenListener callback);

        @FormUrlEncoded
        @POST(URL.READCOUNT_PLUGIN)
        public void getReadCountPlugin(@FieldMap Map<String, Object> params, VellefenListener callback);

        @FormUrlEncoded
        @POST(URL.MESSAGE)
        public void getMessage(@FieldMap Map<String, Object> params, UploadListener callback);

        /**
         * Observable methods issue their request when subscribed and hand over the raw Response,
         * whose body covertResponse can read.
         */
        @GET(URL.COVER)
        public Observable<Response> getCover(@Query("user_id") String user_id);

        @FormUrlEncoded
        @POST(URL.SHAREARTICLE)
        public Observable<Response> getShareArticleNumber(@FieldMap Map<String, Object> params);

        @FormUrlEncoded
        @POST(URL.SHAREARTICLE)
        public void getShareArticleNumber(@FieldMap Map<String, Object> params, UploadListener callback);

        @FormUrlEncoded
        @POST(URL.FEEDBACK)
        public void postFeedBack(@FieldMap Map<String, Object> params, UploadListener callback);

        @FormUrlEncoded
        @POST(URL.WEATHER)
        public void getWeather(@FieldMap Map<String, Object> params, UploadListener callback);

        @GET(URL.QINIU_TOKEN)
        public Observable<Response> getQiniuToken(@QueryMap Map<String, Object> params);

        @FormUrlEncoded
        @POST(URL.DELETEARTICLE)
        public void deleteArticle(@FieldMap Map<String, Object> params, UploadListener uploadListener);

    }

    /**
     * Posts multipart data to the root of the Qiniu upload host; doQiniuUpload passes the token,
     * key and file as the part map.
     */
    public interface QiniuService {

        @Multipart
        @POST("/")
        public void upload(@PartMap Map<String, Object> params, VellefenCallbackString callback);

        @Multipart
        @POST("/")
        public Observable<Response> upload(@PartMap Map<String, Object> params);
    }

    /**
     * openApp here is a GET of update.json on the local host, with the map sent as query
     * parameters.
     */
    public static interface LocalService {
        @GET("/update.json")
        public void openApp(@QueryMap Map<String, Object> params, VellefenListener callback);
    }

    /**
     * Posts to the web note host rather than the portal host.
     */
    public static interface WebNoteService {
        @FormUrlEncoded
        @POST(URL.SEND_ARTICLE)
        public Observable<Response> sendSinaArticle(@FieldMap Map<String, Object> params);

        @FormUrlEncoded
        @POST(URL.SCANSUCCESS)
        public void scanSuccess(@FieldMap Map<String, Object> params, VellefenListener callback);

        @FormUrlEncoded
        @POST(URL.LOGINORCANL)
        public void loginOrCanl(@FieldMap Map<String, Object> params, VellefenListener callback);
    }

}
