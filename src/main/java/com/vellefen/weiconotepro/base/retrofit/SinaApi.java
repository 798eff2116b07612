/*
 * Builds the Retrofit clients for two Weibo hosts and declares the calls made against them. The
 * open API handles image upload, posting and user lookup. The client API handles token and gsid
 * login, article sending, pay settings and card lists. The static block creates both services once
 * at class load, and callers take them from the getters. appendAuth fills a caller's parameter map
 * with the current account's token plus fixed from and source values, and ParamsKey and URL hold
 * the parameter names and relative paths the interfaces use.
 */
package com.vellefen.weiconotepro.base.retrofit;

import com.squareup.okhttp.OkHttpClient;
import com.vellefen.weiconotepro.Constant;
import com.vellefen.weiconotepro.account.AccountStore;
import com.vellefen.weiconotepro.payforsina.UsersPayBase;
import com.vellefen.weiconotepro.upload.UploadListener;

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

public class SinaApi {

    /**
     * Endpoints go through Constant.host before use, as do the other hosts in these API classes.
     */
    public static final String API_SERVER = Constant.host("https://api.weibo.cn");
    public static final String API_OPEN_SERVER = Constant.host("https://api.weibo.com");
    private static final SinaOpenService sinaOpenService;
    private static final SinaApiService sinaApiService;

    static {
        // Both adapters share the Gson converter and disable logging. In plugin mode they use the
        // URL connection client instead of OkHttp.
        RestAdapter mOpenAdapter = new RestAdapter.Builder().setEndpoint(API_OPEN_SERVER)
                .setConverter(new MyGsonConverter())
                .setClient(Constant.PluginMode ? new UrlConnectionClient() : new OkClient(new OkHttpClient()))
                .setLogLevel(RestAdapter.LogLevel.NONE).build();
        sinaOpenService = mOpenAdapter.create(SinaOpenService.class);

        RestAdapter mApiAdapter = new RestAdapter.Builder().setEndpoint(API_SERVER)
                .setConverter(new MyGsonConverter())
                .setClient(Constant.PluginMode ? new UrlConnectionClient() : new OkClient(new OkHttpClient()))
                .setLogLevel(RestAdapter.LogLevel.NONE).build();
        sinaApiService = mApiAdapter.create(SinaApiService.class);
    }

    /**
     * Writes into the given map, so any existing access_token, from or source entries are
     * overwritten. With no current account the token is sent as an empty string rather than left
     * out.
     */
    public static void appendAuth(Map<String, Object> params) {
        params.put(ParamsKey.access_token, AccountStore.getInstance().getCurAccount() == null ? "" :
                AccountStore.getInstance().getCurAccount().getTokenStr());
        // The dot is stripped from "1.23" and the result is placed between the fixed parts, giving
        // "1312395010".
        params.put("from", String.format("13%s95010", "1.23".replace(".", "")));
        params.put(ParamsKey.source, "YOUR_WEIBO_APP_KEY");
    }

    public static SinaOpenService getSinaOpenService() {
        return sinaOpenService;
    }

    public static SinaApiService getSinaApiService() {
        return sinaApiService;
    }

    /**
     * Methods ending in a callback run asynchronously and return void; those returning an
     * Observable issue the request when subscribed.
     */
    public interface SinaOpenService {

        /**
         * The two uploadImage overloads post the same multipart request and differ only in how the
         * result is delivered.
         */
        @Multipart
        @POST(URL.STATUS_API_UPLOAD_PIC)
        public Observable<Map<String, String>> uploadImage(@PartMap Map<String, Object> params);

        @Multipart
        @POST(URL.STATUS_API_UPLOAD_PIC)
        public void uploadImage(@PartMap Map<String, Object> params, UploadListener callback);

        @FormUrlEncoded
        @POST(URL.STATUS_API_UPDATE)
        public void sendWeibo(@FieldMap Map<String, Object> params, UploadListener callback);

        /**
         * Takes uid and token as explicit query parameters instead of a map filled by appendAuth.
         */
        @GET(URL.USER)
        public void getUserInfo(@Query(SinaApi.ParamsKey.uid) String userId, @Query(ParamsKey.access_token) String token,
                                VellefenCallbackString callbackString);
    }

    public interface SinaApiService {

        /**
         * Shares its path with loginForGsid; the two differ only in the query parameters they
         * send.
         */
        @GET(URL.USER_BY_TOKEN)
        public void loginByToken(@QueryMap Map<String, Object> params, UploadListener callback);

        @GET(URL.USER_SCHEME_GSID)
        public void loginForGsid(@Query(ParamsKey.access_token) String access_token,
                                 @Query(ParamsKey.source) String source, @Query(ParamsKey.i) String i,
                                 UploadListener callback);

        @GET(URL.USER_SCHEME_TOKEN)
        public void getTokenByGsid(@Query(ParamsKey.gsid) String gsid, @Query(ParamsKey.i) String i,
                                   @Query(ParamsKey.s) String s, @Query(ParamsKey.c) String c,
                                   @Query(ParamsKey.uid) String uid, UploadListener callback);

        /**
         * Form-encoded posts: the map entries become fields in the request body.
         */
        @FormUrlEncoded
        @POST(URL.STATUS_API_ARTICLE)
        public void sendArticle(@FieldMap Map<String, Object> params, UploadListener callback);

        @FormUrlEncoded
        @POST(URL.STATUS_API_ARTICLE)
        public Observable<Response> sendArticle(@FieldMap Map<String, Object> params);

        @FormUrlEncoded
        @POST(URL.PAY_SETTING)
        public void getPaySetting(@FieldMap Map<String, Object> params, UploadListener callback);

        /**
         * The Observable form has its body converted into UsersPayBase by the adapter's Gson
         * converter.
         */
        @FormUrlEncoded
        @POST(URL.PAY_SETTING)
        public Observable<UsersPayBase> getPaySetting(@FieldMap Map<String, Object> params);

        @GET(URL.CARD_LIST)
        public void getCardList(@QueryMap Map<String, Object> params, UploadListener callback);
    }

    /**
     * Query and form parameter names used by the interfaces and appendAuth. The field Long maps to
     * the key "long" because a field cannot be named long.
     */
    public static class ParamsKey {

        public static final String annotations = "annotations";

        public static final String access_token = "access_token";

        public static final String source = "source";

        public static final String client_id = "client_id";

        public static final String client_secret = "client_secret";

        public static final String grant_type = "grant_type";

        public static final String refresh_token = "refresh_token";

        public static final String gsid = "gsid";

        public static final String i = "i";

        public static final String status = "status";

        public static final String lat = "lat";

        public static final String Long = "long";

        public static final String visible = "visible";

        public static final String list_id = "list_id";

        public static final String pic_id = "pic_id";

        public static final String pic = "pic";

        public static final String id = "id";

        public static final String uid = "uid";

        public static final String cid = "cid";

        public static final String is_comment = "is_comment";

        public static final String comment = "comment";

        public static final String comment_ori = "comment_ori";

        public static final String s = "s";

        public static final String c = "c";

        public static final String without_mention = "without_mention";
    }

    /**
     * Paths relative to the adapter endpoints. STATUS_API_UPLOAD_PIC, STATUS_API_UPDATE and USER
     * are used on the open API host; the others are used on the client API host.
     */
    public static class URL {

        public static final String USER = "/2/users/show.json";

        public static final String CARD_LIST = "/2/cardlist";

        public static final String STATUS_API_UPDATE = "/2/statuses/update.json";

        public static final String STATUS_API_ARTICLE = "/2/statuses/send";

        public static final String STATUS_API_UPLOAD_PIC = "/2/statuses/upload_pic.json";

        public static final String USER_BY_TOKEN = "/2/account/login";

        public static final String USER_SCHEME_GSID = "/2/account/login";

        public static final String PAY_SETTING = "/users/pay_base";

        //通过gsid和i，得到token，userId
        public static final String USER_SCHEME_TOKEN = "/2/account/getoauth";

    }

}
