/*
 * Singleton that fetches the current account's sent-article history one batch at a time from the
 * note service and passes the parsed notes to CardGroupStore. loadNew goes back to the first
 * cursor and replaces the store's contents through update. loadMore sends the cursor saved from
 * the previous response and appends through addMore. Both set isLoadingData before the request,
 * and each callback path clears it, so callers can check it to avoid overlapping requests. The
 * page field links the calls: a successful response must set it before loadMore can ask for the
 * following batch.
 */
package com.vellefen.weiconotepro.longagocardlist;

import com.sina.weibo.security.WeiboSecurityUtils;
import com.vellefen.weiconotepro.ParamsUtil;
import com.vellefen.weiconotepro.WApplication;
import com.vellefen.weiconotepro.account.AccountStore;
import com.vellefen.weiconotepro.base.retrofit.VellefenApi;
import com.vellefen.weiconotepro.base.utils.JsonUtil;
import com.vellefen.weiconotepro.upload.UploadListener;
import com.vellefen.weiconotepro.weiconotetimeline.VellefenNote;
import com.vellefen.weiconotepro.weiconotetimeline.VellefenNoteData;

import java.util.ArrayList;
import java.util.Map;

public class CardlistAction {


    /**
     * Created eagerly, and the private constructor prevents other instances, so every caller
     * shares one page cursor and one loading flag.
     */
    private static CardlistAction instance = new CardlistAction();
    /**
     * Cursor for the next loadMore request; it starts at 1 and is overwritten with the cursor that
     * each successful response returns.
     */
    private int page = 1;
    /**
     * Batch size, sent as the count parameter in both requests.
     */
    private int count = 20;
    /**
     * True from the moment a request is sent until its callback runs; this class only writes it,
     * so it is there for callers to read.
     */
    private boolean isLoadingData;

    public boolean isLoadingData() {
        return isLoadingData;
    }

    public void setLoadingData(boolean loadingData) {
        isLoadingData = loadingData;
    }

    private CardlistAction() {
    }

    public static CardlistAction getInstance() {
        return instance;
    }


    /**
     * Resets page to 1 and always sends cursor 1, so a refresh ignores how far loadMore had got,
     * and its notes replace the store's contents rather than extending them.
     */
    public void loadNew() {
        isLoadingData = true;
        page = 1;
        Map<String, Object> params = ParamsUtil.getParams("articles_sent_his_full");
        params.put("c", "article");
        params.put("a", "articles_sent_his_full");
        params.put("platform", "weibo");
        params.put("user_id", AccountStore.getInstance().getCurAccount().getUserId());
        params.put("count", count);
        params.put("cursor", 1);
        params.put("weibo_gsid", AccountStore.getInstance().getCurAccount().getGsid());
        params.put("weibo_i", WeiboSecurityUtils.getIValue(WApplication.getContext()));
        params.put("weibo_c", "weiconotepro");
        // Both methods build the same parameters apart from cursor, so a change to one request
        // must be repeated in the other.
        params.put("weibo_s", WeiboSecurityUtils.calculateSInJava(WApplication.getContext(),
                AccountStore.getInstance().getCurAccount().getUserId(),
                "YOUR_WEIBO_S_KEY"));
        params.put("containerid", "230944_-_TOP_ARTICLE_LIST");
        params.put("caller", "inserthis");

        // The call is asynchronous: the method returns at once, and the result arrives later in
        // this listener.
        VellefenApi.getVellefenNoteService().protal(params,new UploadListener(){

                    @Override
                    public void uploadSuccess(String result, Object obj) {
                        try {
                            VellefenNoteData vellefenNoteData =
                                    JsonUtil.getInstance().fromJsonSafe(result, VellefenNoteData.class);
                            // A body that does not parse or has no data list is treated as nothing
                            // to show: the flag is cleared, the store is left alone and page keeps
                            // its old value.
                            if (vellefenNoteData==null||vellefenNoteData.getData()==null) {
                                isLoadingData = false;
                                return;
                            }
                            // Saves the server's cursor so the next loadMore continues where this
                            // batch ended.
                            page = vellefenNoteData.getCursor();
                            ArrayList<VellefenNote> newVellefenNotes = vellefenNoteData.getData();
                            CardGroupStore.getInstance().update(newVellefenNotes);
                            isLoadingData = false;

                        } catch (Exception e) {
                            isLoadingData = false;
                        }

                    }

                    @Override
                    public void uploadFail(Exception e, Object obj) {
                        isLoadingData = false;
                    }
                }
        );
    }

    /**
     * Requests the batch after the last one loaded, using page as the cursor; called before any
     * successful loadNew, it sends cursor 1 and appends the first batch.
     */
    public void loadMore() {
        isLoadingData = true;

        Map<String, Object> params = ParamsUtil.getParams("articles_sent_his_full");
        params.put("c", "article");
        params.put("a", "articles_sent_his_full");
        params.put("platform", "weibo");
        params.put("user_id", AccountStore.getInstance().getCurAccount().getUserId());
        params.put("cursor", page);
        params.put("count", count);
        params.put("weibo_gsid", AccountStore.getInstance().getCurAccount().getGsid());
        params.put("weibo_i", WeiboSecurityUtils.getIValue(WApplication.getContext()));
        params.put("weibo_c", "weiconotepro");
        params.put("weibo_s", WeiboSecurityUtils.calculateSInJava(WApplication.getContext(),
                AccountStore.getInstance().getCurAccount().getUserId(),
                "YOUR_WEIBO_S_KEY"));
        params.put("containerid", "230944_-_TOP_ARTICLE_LIST");
        params.put("caller", "inserthis");
        VellefenApi.getVellefenNoteService().protal(params,new UploadListener(){

                    @Override
                    public void uploadSuccess(String result, Object obj) {
                        try {
                            VellefenNoteData vellefenNoteData =
                                    JsonUtil.getInstance().fromJsonSafe(result, VellefenNoteData.class);
                            if (vellefenNoteData==null||vellefenNoteData.getData()==null) {
                                isLoadingData = false;
                                return;
                            }
                            page = vellefenNoteData.getCursor();
                            ArrayList<VellefenNote> newVellefenNotes = vellefenNoteData.getData();
                            // addMore rather than update, so earlier batches stay in the store.
                            CardGroupStore.getInstance().addMore(newVellefenNotes);
                            isLoadingData = false;

                        } catch (Exception e) {
                            isLoadingData = false;
                        }

                    }

                    @Override
                    public void uploadFail(Exception e, Object obj) {
                        isLoadingData = false;
                    }
                }
        );
    }

}
