/*
 * Keeps the drafts whose upload failed for the current account in step between UploadFailStore in
 * memory and CacheStore on disk. initFailDraft loads the saved entries, addToFailed stamps one
 * draft and adds it to both, and deleteFail removes one from both.
 */
package com.vellefen.weiconotepro.upload;

import com.vellefen.weiconotepro.account.AccountStore;
import com.vellefen.weiconotepro.cache.CacheStore;
import com.vellefen.weiconotepro.cache.DraftCache;
import com.vellefen.weiconotepro.editor.EditorDraft;

import java.util.Map;

public class UploadFailAction {
    private static UploadFailAction instance = new UploadFailAction();

    private UploadFailAction() {
    }

    public static UploadFailAction getInstance() {
        return instance;
    }

    public void initFailDraft() {
        String id = AccountStore.getCurAccountId();
        Map<String, DraftCache> cacheMap = CacheStore.getInstance().loadUploadFail(id);
        // A null or empty saved map clears the store instead of being installed, which still posts
        // FailUpdateEvent.
        if (cacheMap != null && cacheMap.size() > 0) {
            UploadFailStore.getInstance().setUploadFailedMap(cacheMap);
        } else {
            UploadFailStore.getInstance().clearMap();
        }
    }

    public void addToFailed(DraftAbs draft, int draftType) {
        EditorDraft editDraft = draft.getEditorDraft();
        // The modified time is in seconds. The id is the current time in milliseconds as a string
        // and becomes the key in UploadFailStore. Both values are set before the DraftCache is
        // built and before the draft is saved.
        editDraft.setModified_time(System.currentTimeMillis() / 1000);
        editDraft.setId(String.valueOf(System.currentTimeMillis()));

        DraftCache draftCache = new DraftCache();
        draftCache.initFrom(editDraft);
        draftCache.setDraftType(draftType);

        UploadFailStore.getInstance().addToFailed(draftCache);
        CacheStore.getInstance().uploadFail(editDraft, AccountStore.getCurAccountId());
    }

    /**
     * position is passed through to UploadFailStore, which posts a delete event only for
     * non-negative values.
     */
    public void deleteFail(DraftCache item, int position) {
        UploadFailStore.getInstance().deleteFailed(item, position);
        CacheStore.getInstance().deleteUploadFail(AccountStore.getCurAccountId(), item.getId());
    }
}
