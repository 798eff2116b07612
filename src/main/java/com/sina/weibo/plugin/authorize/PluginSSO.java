/*
 * Holds a fixed map from package names to 32-character hex strings, filled once when the class
 * loads. The only accessor hands back the map itself, so every caller reads the same shared
 * instance.
 */
package com.sina.weibo.plugin.authorize;

import java.util.HashMap;

/**
 * All members are static, and the static block must run before getWhiteList can return entries.
 */
public class PluginSSO {
    private final static HashMap<String, String> sWhiteList = new HashMap<String, String>();

    static {
        sWhiteList.put("com.sina.weibo.sdk.demo", "c756f5460ac7745bd562c5ea19457889");
        sWhiteList.put("com.sina.wemusic", "18da2bf10352443a00a5e046d9fca6bd");
        sWhiteList.put("sina.mobile.tianqitong", "18da2bf10352443a00a5e046d9fca6bd");
        sWhiteList.put("com.sina.book", "18da2bf10352443a00a5e046d9fca6bd");
        sWhiteList.put("com.sina.hotweibo", "18da2bf10352443a00a5e046d9fca6bd");
        sWhiteList.put("com.sina.sinablog", "67c4d11e241ff6b19462172c7e559753");
        sWhiteList.put("com.gau.go.launcherex", "89e489c4a6d6e2e6f3cfd1ddb1ff87bf");
        sWhiteList.put("com.sina.app.weiboheadline", "18da2bf10352443a00a5e046d9fca6bd");
        sWhiteList.put("com.sina.news", "18da2bf10352443a00a5e046d9fca6bd");
        sWhiteList.put("com.weibo.app.movie", "00aea72eae5ac4f57c8682a2c6113110");
    }

    /**
     * 获取sso sdk的白名单
     *
     * @return 返回白名单
     */
    public static HashMap<String, String> getWhiteList() {
        // The live map is returned rather than a copy, so a put or remove by any caller changes
        // what every later caller sees.
        return sWhiteList;
    }
}
