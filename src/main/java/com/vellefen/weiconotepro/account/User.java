/*
 * Holds a Weibo user parsed by Gson from users/show JSON, with fields named as in the JSON keys.
 */
package com.vellefen.weiconotepro.account;

/**
 * Weibo user as returned by users/show.json. Only the fields the app reads are kept.
 */
public class User {
    private long id;
    /**
     * The string uid that Account.getUserId returns; login refuses a user whose idstr is empty.
     */
    private String idstr;
    private String screen_name;
    private String avatar_large;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getIdstr() {
        return idstr;
    }

    public void setIdstr(String idstr) {
        this.idstr = idstr;
    }

    public String getScreen_name() {
        return screen_name;
    }

    public void setScreen_name(String screen_name) {
        this.screen_name = screen_name;
    }

    public String getAvatar_large() {
        return avatar_large;
    }

    public void setAvatar_large(String avatar_large) {
        this.avatar_large = avatar_large;
    }
}
