package com.vellefen.weiconotepro.account;

/**
 * The "oauth2.0" object of /2/account/getoauth: the access token and uid that belong to a gsid.
 */
public class OauthSchemeResponse {
    private String access_token;
    private String uid;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
