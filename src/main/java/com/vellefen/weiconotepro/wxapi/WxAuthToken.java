/*
 * Holds the WeChat OAuth token answer, each field named exactly as its key in that answer and
 * exposed only through a getter.
 */
package com.vellefen.weiconotepro.wxapi;

/**
 * Answer of WeChat /sns/oauth2/access_token.
 */
public class WxAuthToken {

    private String access_token;
    /**
     * Lifetime of access_token in seconds.
     */
    private int expires_in;
    /**
     * Issued with access_token so a fresh one can be requested once expires_in has run out.
     */
    private String refresh_token;
    private String openid;
    private String scope;
    private String unionid;

    public String getAccess_token() {
        return access_token;
    }

    public int getExpires_in() {
        return expires_in;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public String getOpenid() {
        return openid;
    }

    public String getScope() {
        return scope;
    }

    public String getUnionid() {
        return unionid;
    }
}
