package com.vellefen.weiconotepro;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;

import com.vellefen.weiconotepro.account.AccountAction;
import com.vellefen.weiconotepro.account.AccountStore;
import com.vellefen.weiconotepro.base.Setting;
import com.vellefen.weiconotepro.base.utils.AssetsUtil;
import com.vellefen.weiconotepro.cache.NetworkAction;
import com.vellefen.weiconotepro.setting.WeixinSettingAction;
import com.vellefen.weiconotepro.upload.ImageUrlAction;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit.client.Response;
import rx.Observable;

public class WApplication extends Application {

    /**
     * The versionCode, compared with the server's update versions.
     */
    public static int version = 1203;

    /**
     * Typeface of the big number views.
     */
    public static Typeface type = Typeface.DEFAULT;

    /**
     * The server call that records a WeChat send; built by the uploader, run after the WeChat
     * share succeeds.
     */
    public static Observable<Response> mServerNotifyObservable;

    /**
     * The prepared WeChat share, and the same followed by a Weibo post; run from the send dialog.
     */
    public static Observable<String> mShareJob;
    public static Observable<String> mShareAndWeiboJob;

    public static ExecutorService cThreadPool = Executors.newCachedThreadPool();

    private static Context context;
    private static String versionName = "";
    /**
     * 1 sorts drafts by creation time, -1 by modification time.
     */
    private static int sortType = 1;
    private boolean savedStateLoaded;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = info.versionCode;
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        int savedSort = Setting.getInstance().loadInt("sort_type");
        sortType = savedSort == 0 ? 1 : savedSort;
    }

    /**
     * Loads what the app keeps between runs, once a process: from the splash, or from a link that
     * opens the home screen directly. A start with a live account has nothing to load.
     */
    public static void loadSavedState() {
        WApplication app = (WApplication) context;
        if (app.savedStateLoaded || AccountStore.getInstance().getCurAccount() != null) {
            return;
        }
        app.savedStateLoaded = true;
        AccountAction.getInstance().initFromCache();
        AccountAction.getInstance().initSharedCode();
        ImageUrlAction.getInstance().initFromCache();
        WeixinSettingAction.getInstance().loadWeixinAccount();
        NetworkAction.getInstance().init();
        AssetsUtil.doCopy();
    }

    public static Context getContext() {
        return context;
    }

    public static int getScreenWidth() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getSortType() {
        return sortType;
    }

    public static void setSortType(int type) {
        sortType = type;
    }

    public static ExecutorService getThreadPool() {
        return cThreadPool;
    }

    /**
     * Client id sent to the server: maker-model, app version and Android release, e.g.
     * "Xiaomi-MI_6__weiconotepro__1.2.3__android__android8.0". Only letters, digits and . _ -
     * are kept, so it can go into a URL as it is.
     */
    public static String getUa() {
        String ua = Build.MANUFACTURER + "-" + Build.MODEL + "__weiconotepro__" + versionName
                + "__android__android" + Build.VERSION.RELEASE;
        return ua.replaceAll("[^A-Za-z0-9._-]", "_");
    }
}
