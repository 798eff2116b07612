/*
 * Sets up a Retrofit client for the WeChat API host and declares the two OAuth calls. One
 * exchanges an authorization code for an access token; the other fetches user info with that token
 * and an open id. The Gson converter turns the responses into WxAuthToken and WxUserInfo.
 */
package com.vellefen.weiconotepro.base.retrofit;

import com.squareup.okhttp.OkHttpClient;
import com.vellefen.weiconotepro.Constant;
import com.vellefen.weiconotepro.wxapi.WxAuthToken;
import com.vellefen.weiconotepro.wxapi.WxUserInfo;

import retrofit.RestAdapter;
import retrofit.client.OkClient;
import retrofit.http.GET;
import retrofit.http.Query;

import rx.Observable;

public class WeChatApi {

    public static final String API_WECHAT = Constant.host("https://api.weixin.qq.com");

    private static final WeChatService wechatService;

    static {
        // Unlike the other API classes, this adapter uses OkHttp even in plugin mode.
        RestAdapter mOpenAdapter = new RestAdapter.Builder().setEndpoint(API_WECHAT)
                .setConverter(new MyGsonConverter()).setClient(new OkClient(new OkHttpClient()))
                .setLogLevel(RestAdapter.LogLevel.NONE).build();
        wechatService = mOpenAdapter.create(WeChatService.class);
    }

    public static WeChatService getWechatService() {
        return wechatService;
    }

    public interface WeChatService {
        /**
         * The request runs when the returned Observable is subscribed.
         */
        @GET(URL.AUTH)
        Observable<WxAuthToken> doAuth(@Query("appid") String appid,
                                       @Query("secret") String secret,
                                       @Query("code") String code,
                                       @Query("grant_type") String grantType);

        /**
         * In WeChat's OAuth flow, the access token and open id come from the doAuth response.
         */
        @GET(URL.USER_INFO)
        public Observable<WxUserInfo> getUserInfo(@Query("access_token") String access_token,
                                                  @Query("openid") String opendId);

    }

    public static class URL {
        public static final String AUTH = "/sns/oauth2/access_token";

        public static final String USER_INFO = "/sns/userinfo";

    }

}
