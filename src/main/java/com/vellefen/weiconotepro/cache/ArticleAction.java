/*
 * Coordinates the current account's articles across the in-memory ArticleStore, the per-user
 * CacheStore and RecoverStore. loadArticle fills the store from the cache; when the cache is
 * empty, it seeds the store on a pool thread from built-in articles unpacked from assets.zip.
 * Edits, copies and deletions stamp a modified time in seconds, update ArticleStore first and then
 * write the cache. Imports go through VellefenApi and reach the editor as an EventBus event.
 */
package com.vellefen.weiconotepro.cache;

import com.vellefen.weiconotepro.Constant;
import com.vellefen.weiconotepro.WApplication;
import com.vellefen.weiconotepro.account.AccountAction;
import com.vellefen.weiconotepro.account.AccountStore;
import com.vellefen.weiconotepro.base.retrofit.VellefenApi;
import com.vellefen.weiconotepro.base.retrofit.VellefenListener;
import com.vellefen.weiconotepro.base.utils.AssetsUtil;
import com.vellefen.weiconotepro.base.utils.FileUtil;
import com.vellefen.weiconotepro.base.utils.JsonUtil;
import com.vellefen.weiconotepro.base.utils.StringUtil;
import com.vellefen.weiconotepro.base.utils.ToastUtil;
import com.vellefen.weiconotepro.editor.EditorDraft;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.Map;

public class ArticleAction {
    /**
     * Eager singleton; the constructor is private, so getInstance is the only way in.
     */
    private static ArticleAction instance = new ArticleAction();

    private ArticleAction() {

    }

    public static ArticleAction getInstance() {
        return instance;
    }

    public void loadArticle() {
        final String userId = AccountStore.getCurAccountId();
        Map<String, DraftCache> articleDraft = CacheStore.getInstance().loadArticle(userId);
        // Null and empty both count as no saved articles; the store is cleared before the asset
        // load so that nothing from a previous load stays next to the built-in articles.
        if (articleDraft == null || articleDraft.size() <= 0) {
            /*表示可能为新用户或文章都被删除了，覆盖缓存内容*/
            ArticleStore.getInstance().clearArticle();
            // The copy, unzip and parsing run on the application thread pool, so the store updates
            // and events fired by updateArticle happen on that pool thread, not on the caller's.
            WApplication.getThreadPool().submit(new Runnable() {
                @Override
                public void run() {
                    loadAssetsArticle(userId);
                }
            });
        } else {
            /*表示缓存加载成功，替换缓存内容*/
            ArticleStore.getInstance().setArticle(articleDraft);
        }
    }

    private void loadAssetsArticle(String userId) {
        String assetsPath = Constant.APP_SD_PATH + "/assets";
        File assetsFile = new File(assetsPath);
        // The extracted folder is checked, not the zip, so a folder left by an earlier extraction
        // is reused without copying.
        if (!assetsFile.exists()) {
            /*如果不存在则复制*/
            copyAssets();
        }
        // listFiles returns null when the folder still does not exist, for example when the copy
        // or unzip failed, and then nothing is loaded.
        File[] files = assetsFile.listFiles();
        if (files == null)
            return;
        for (File file : files) {
            // Only .data entries are parsed; each becomes a draft marked system type 1 and is
            // saved through updateArticle, so it gets the current time.
            if (file.getPath().endsWith(".data")) {
                String jsonstr = FileUtil.readString(file);
                EditorDraft draft = JsonUtil.getInstance().fromJsonSafe(jsonstr, EditorDraft.class);
                draft.setSystemType(1);
                updateArticle(draft);
            }
        }
    }

    /**
     * Copies assets.zip from the app's assets to APP_SD_PATH and unpacks it; both steps print
     * their errors and swallow them.
     */
    public void copyAssets() {
        String zipPath = Constant.APP_SD_PATH + "/assets.zip";

        AssetsUtil.copyAssertFileToSDcard("assets.zip", zipPath);
        try {
            FileUtil.ZipUtil.decompress(zipPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateArticle(EditorDraft draft) {
        // Stored in seconds, not milliseconds: for example, 12345678 ms is stored as 12345.
        long modifiedTime = System.currentTimeMillis() / 1000;
        draft.setModified_time(modifiedTime);

        String userId = AccountStore.getCurAccountId();
        DraftCache draftCache = new DraftCache();
        draftCache.initFrom(draft);
        // The store is updated before saving, so the full map passed to CacheStore already
        // contains this draft.
        ArticleStore.getInstance().updateOrderedArticle(draftCache);
        //replace article cache
        CacheStore.getInstance().saveArticle(userId, ArticleStore.getInstance().getArticle(), draft);
    }

    public void copyArticle(EditorDraft draft) {
        // Only drafts with system type 0 are saved; drafts marked 1 by loadAssetsArticle, and null
        // drafts, are skipped.
        if (draft != null && draft.getSystemType() == 0) {
            updateArticle(draft);
        }
    }

    /**
     * Removes the draft from the store, hands it to RecoverStore and then deletes it from the
     * cache; position is passed on to the ArticleDeleteEvent.
     */
    public void deleteArticle(DraftCache draft, int position) {
        long modifiedTime = System.currentTimeMillis() / 1000;
        draft.setModified_time(modifiedTime);
        String userId = AccountStore.getCurAccountId();
        ArticleStore.getInstance().deleteArticle(draft, position);
        RecoverStore.getInstance().addRecover(draft);
        CacheStore.getInstance().deleteArticle(userId, draft.getId());
    }

    /**
     * Unlike deleteArticle, nothing goes to RecoverStore, and position -1 is sent with the delete
     * event.
     */
    public void deleteEmptyArticle(EditorDraft draft) {
        String userId = AccountStore.getCurAccountId();
        DraftCache draftCache = new DraftCache();
        draftCache.initFrom(draft);
        ArticleStore.getInstance().deleteArticle(draftCache, -1);
        CacheStore.getInstance().deleteEmptyArticle(userId, draftCache.getId());
    }

    public void parseWeb(String url) {
        parseArticle(url, null);
    }

    public void parseCode(String code, String shareCode) {
        parseArticle(code, shareCode);
    }

    /**
     * code is either a link from parseWeb or a code with an optional shareCode; parseWeb passes a
     * null shareCode, so no share code is added on that path.
     */
    private void parseArticle(final String code, final String shareCode) {
        VellefenApi.parseWeb(code, new VellefenListener() {
            @Override
            public void uploadSuccess(String result, Object response) {
                EditorDraft bean = JsonUtil.getInstance().fromJsonSafe(result, EditorDraft.class);
                // A reply that does not parse gives null; a code starting with http gets the
                // bad-link message, and anything else gets the bad-number message.
                if (bean == null) {
                    if (code.startsWith("http"))
                        ToastUtil.showToastLong("╮(╯_╰)╭ 链接错误！请重新输入");
                    else
                        ToastUtil.showToastLong("╮(╯_╰)╭ 号码错误！请重新输入");
                } else {
                    bean.init();
                    // The imported draft gets its own id before the ImportArticleEvent is posted,
                    // and the share code is recorded only after a successful parse.
                    bean.generateId();
                    EventBus.getDefault().post(new com.vellefen.weiconotepro.editor.Events.ImportArticleEvent(bean));
                    if (!StringUtil.isEmpty(shareCode))
                        AccountAction.getInstance().addShareCode(shareCode);
                }
            }

            @Override
            public void uploadFail(String result, Object response) {
                ToastUtil.showToastLong("导入失败:" + result);
            }
        });
    }
}
