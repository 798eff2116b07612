package com.vellefen.weiconotepro;

import com.vellefen.weiconotepro.base.utils.FileUtil;

import java.io.File;

public class Constant {

    /**
     * True only when the app runs as a plugin inside the Weibo client; this build is the
     * standalone app.
     */
    public static boolean PluginMode = false;

    /**
     * The app's folder on the SD card; stored paths start with "{APP}" in its place, and each
     * account keeps its data in APP_SD_PATH/&lt;user id&gt;.
     */
    public static String APP_SD_PATH = FileUtil.SD_PATH + "/WeicoNotePro";

    /**
     * Camera shots, crops and exported pictures; a public folder, so they show in the gallery.
     */
    public static String PHOTO_TEMP_PATH = FileUtil.SD_PATH + "/DCIM/WeicoNote";

    /**
     * A server address the app names, pointed at the replacement server on this machine when the
     * system property weiconote.server holds its base address ("http://host/api.weibo.com/...");
     * without it the address stays as it is.
     */
    public static String host(String url) {
        String server = System.getProperty("weiconote.server");
        return server == null ? url : server + "/" + url.substring(url.indexOf("://") + 3);
    }

    /**
     * Creates the folders above. Called once the storage permission is granted.
     */
    public static void initPath() {
        new File(APP_SD_PATH).mkdirs();
        new File(PHOTO_TEMP_PATH).mkdirs();
    }
}
