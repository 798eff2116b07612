package com.vellefen.weiconotepro.weiconotetimeline;

import com.sina.weibo.security.WeiboSecurityUtils;
import com.vellefen.weiconotepro.ParamsUtil;
import com.vellefen.weiconotepro.WApplication;
import com.vellefen.weiconotepro.account.AccountStore;
import com.vellefen.weiconotepro.base.retrofit.VellefenApi;
import com.vellefen.weiconotepro.base.utils.JsonUtil;
import com.vellefen.weiconotepro.upload.UploadListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Map;

/**
 * Singleton loading the current account's published articles page by page, one cursor per
 * platform. Results go to VellefenNoteStore; every failure posts VellefenNoteTimelineFailEvent.
 */
public class VellefenNoteAction {

    private static final String ACTION_FULL = "articles_sent_his_full";
    /**
     * Plugin mode uses the non-"_full" action, as my_stats does for my_stats_full.
     */
    private static final String ACTION_PLUGIN = "articles_sent_his";
    private static final String PLATFORM_WEIBO = "weibo";
    private static final String PLATFORM_WEIXIN = "weixin";

    private static VellefenNoteAction instance = new VellefenNoteAction();

    /**
     * Page size sent as "count".
     */
    private int count = 20;
    /**
     * Cursor for the next loadMore of each platform; a loadNew starts again from 1 and every
     * successful response overwrites it with the server's cursor.
     */
    private int weiboCursor = 1;
    private int weixinCursor = 1;
    /**
     * True from the start of a request until its callback ends.
     */
    private boolean isLoadingData;

    private VellefenNoteAction() {
    }

    public static VellefenNoteAction getInstance() {
        return instance;
    }

    public boolean isLoadingData() {
        return isLoadingData;
    }

    public void loadNewForWeibo() {
        weiboCursor = 1;
        load(ACTION_FULL, PLATFORM_WEIBO, false);
    }

    public void loadNewForWeibo_plugin() {
        weiboCursor = 1;
        load(ACTION_PLUGIN, PLATFORM_WEIBO, false);
    }

    public void loadNewForWeixin() {
        weixinCursor = 1;
        load(ACTION_FULL, PLATFORM_WEIXIN, false);
    }

    public void loadMoreForWeibo() {
        load(ACTION_FULL, PLATFORM_WEIBO, true);
    }

    public void loadMoreForWeibo_plugin() {
        load(ACTION_PLUGIN, PLATFORM_WEIBO, true);
    }

    public void loadMoreForWeixin() {
        load(ACTION_FULL, PLATFORM_WEIXIN, true);
    }

    /**
     * Requests one page; a first page replaces the platform's stored list, a following page is
     * appended to it. Requires a current account.
     */
    private void load(String action, final String platform, final boolean more) {
        isLoadingData = true;
        final boolean weibo = PLATFORM_WEIBO.equals(platform);
        Map<String, Object> params = ParamsUtil.getParams(action);
        params.put("c", "article");
        params.put("a", action);
        params.put("platform", platform);
        params.put("user_id", AccountStore.getInstance().getCurAccount().getUserId());
        params.put("count", count);
        params.put("cursor", weibo ? weiboCursor : weixinCursor);
        params.put("weibo_gsid", AccountStore.getInstance().getCurAccount().getGsid());
        params.put("weibo_i", WeiboSecurityUtils.getIValue(WApplication.getContext()));
        params.put("weibo_c", "weiconotepro");
        params.put("weibo_s", WeiboSecurityUtils.calculateSInJava(WApplication.getContext(),
                AccountStore.getInstance().getCurAccount().getUserId(),
                "YOUR_WEIBO_S_KEY"));
        if (weibo) {
            params.put("containerid", "230944_-_TOP_ARTICLE_LIST");
        }

        VellefenApi.getVellefenNoteService().protal(params, new UploadListener() {
            @Override
            public void uploadSuccess(String result, Object obj) {
                isLoadingData = false;
                VellefenNoteData noteData = JsonUtil.getInstance().fromJsonSafe(result, VellefenNoteData.class);
                if (noteData == null || noteData.getData() == null) {
                    EventBus.getDefault().post(new Events.VellefenNoteTimelineFailEvent());
                    return;
                }
                ArrayList<VellefenNote> notes = noteData.getData();
                VellefenNoteStore store = VellefenNoteStore.getInstance();
                if (weibo) {
                    weiboCursor = noteData.getCursor();
                    if (more) {
                        store.addMoreForWeibo(notes);
                    } else {
                        store.updateForWeibo(notes);
                    }
                } else {
                    weixinCursor = noteData.getCursor();
                    if (more) {
                        store.addMoreForWeixin(notes);
                    } else {
                        store.updateForWeixin(notes);
                    }
                }
            }

            @Override
            public void uploadFail(Exception e, Object obj) {
                isLoadingData = false;
                EventBus.getDefault().post(new Events.VellefenNoteTimelineFailEvent());
            }
        });
    }
}
