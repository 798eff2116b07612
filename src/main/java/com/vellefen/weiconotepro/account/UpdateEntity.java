package com.vellefen.weiconotepro.account;

/**
 * The "update" object of the open_app answer: the latest version and where to get it.
 */
public class UpdateEntity {
    private int latest_version;
    private int force;
    private String features;
    private String url;
    private int plugin_apk_version;
    private int plugin_apk_install;

    public int getLatest_version() {
        return latest_version;
    }

    public void setLatest_version(int latest_version) {
        this.latest_version = latest_version;
    }

    /**
     * 1 when the update must be taken.
     */
    public int getForce() {
        return force;
    }

    public void setForce(int force) {
        this.force = force;
    }

    public String getFeatures() {
        return features;
    }

    public void setFeatures(String features) {
        this.features = features;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getPlugin_apk_version() {
        return plugin_apk_version;
    }

    public void setPlugin_apk_version(int plugin_apk_version) {
        this.plugin_apk_version = plugin_apk_version;
    }

    /**
     * 1 when the plugin build should offer to install the downloaded APK.
     */
    public int getPlugin_apk_install() {
        return plugin_apk_install;
    }

    public void setPlugin_apk_install(int plugin_apk_install) {
        this.plugin_apk_install = plugin_apk_install;
    }
}
