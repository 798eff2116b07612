package com.vellefen.weiconotepro.account;

/**
 * A logged-in Weibo account: its user, access token, gsid and the last read counts. The whole
 * list is kept as JSON in the key_account preference.
 */
public class Account {
    private User user;
    private String access_token;
    private String gsid;
    private int readCount;
    private int weiboCount;
    private int weixinCount;
    private String tip_text;
    private String tip_url;

    /**
     * The Weibo uid as a string, or null when the account has no user id (the "add account"
     * placeholder).
     */
    public String getUserId() {
        return user == null ? null : user.getIdstr();
    }

    public String getUserScreenName() {
        return user == null ? null : user.getScreen_name();
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getTokenStr() {
        return access_token;
    }

    public void setAccessToken(String accessToken) {
        this.access_token = accessToken;
    }

    public String getGsid() {
        return gsid;
    }

    public void setGsid(String gsid) {
        this.gsid = gsid;
    }

    public int getReadCount() {
        return readCount;
    }

    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }

    public int getWeiboCount() {
        return weiboCount;
    }

    public void setWeiboCount(int weiboCount) {
        this.weiboCount = weiboCount;
    }

    public int getWeixinCount() {
        return weixinCount;
    }

    public void setWeixinCount(int weixinCount) {
        this.weixinCount = weixinCount;
    }

    public String getTip_text() {
        return tip_text;
    }

    public void setTip_text(String tip_text) {
        this.tip_text = tip_text;
    }

    public String getTip_url() {
        return tip_url;
    }

    public void setTip_url(String tip_url) {
        this.tip_url = tip_url;
    }
}
