/*
 * Holds the WeChat profile of the bound user, its fields named as the answer's keys, with getters
 * for the ids, the nickname and the avatar.
 */
package com.vellefen.weiconotepro.wxapi;

import java.util.List;

/**
 * Answer of WeChat /sns/userinfo: the WeChat account bound to the app.
 */
public class WxUserInfo {

    private String openid;
    private String nickname;
    private int sex;
    private String province;
    private String city;
    private String country;
    /**
     * Avatar URL.
     */
    private String headimgurl;
    private List<String> privilege;
    private String unionid;

    public String getOpenid() {
        return openid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    /**
     * Stays the same across all apps of one WeChat developer, whereas openid differs per app.
     */
    public String getUnionid() {
        return unionid;
    }
}
