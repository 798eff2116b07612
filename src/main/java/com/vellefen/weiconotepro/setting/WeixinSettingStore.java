package com.vellefen.weiconotepro.setting;

import android.support.annotation.Nullable;

import com.vellefen.weiconotepro.wxapi.WxUserInfo;

/**
 * Holds the WeChat user bound in the settings, or null when none is bound.
 */
public class WeixinSettingStore {

    private static WeixinSettingStore instance = new WeixinSettingStore();

    private WxUserInfo wxUserInfo;

    private WeixinSettingStore() {
    }

    public static WeixinSettingStore getInstance() {
        return instance;
    }

    @Nullable
    public WxUserInfo getWxUserInfo() {
        return wxUserInfo;
    }

    public void setWxUserInfo(WxUserInfo wxUserInfo) {
        this.wxUserInfo = wxUserInfo;
    }
}
