/*
 * Wraps one OAuth scheme response, which Gson reads from the JSON key "oauth2.0", a name that is
 * not a valid Java field name.
 */
package com.vellefen.weiconotepro.account;

import com.google.gson.annotations.SerializedName;

public class TokenSchemeResponse {

    @SerializedName("oauth2.0")
    OauthSchemeResponse oauth;

    public OauthSchemeResponse getOauth() {
        return oauth;
    }

    public void setOauth(OauthSchemeResponse oauth) {
        this.oauth = oauth;
    }
}
