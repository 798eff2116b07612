/*
 * Applies user actions on recoverable drafts to two places: the in-memory RecoverStore that drives
 * the UI, and CacheStore persistence keyed by the current account id. Each method updates the
 * memory side first and then the stored side.
 */
package com.vellefen.weiconotepro.cache;

import com.vellefen.weiconotepro.account.AccountStore;

import java.util.Map;

public class RecoverAction {
    private static RecoverAction instance = new RecoverAction();

    private RecoverAction() {
    }

    public static RecoverAction getInstance() {
        return instance;
    }


    public void loadRecover() {
        String userId = AccountStore.getCurAccountId();
        // A null or empty result clears the store, which still posts an update event so the list
        // view refreshes.
        Map<String, DraftCache> recovers = CacheStore.getInstance().loadRecover(userId);
        if (recovers != null && recovers.size() > 0) {
            RecoverStore.getInstance().setRecover(recovers);
        } else {
            RecoverStore.getInstance().clearRecover();
        }
    }

    public void recoverArticle(DraftCache draftCache, int position) {
        String userId = AccountStore.getCurAccountId();
        // The draft is put back into the article list before it leaves the recovery list, so it is
        // never missing from both in memory.
        ArticleStore.getInstance().updateOrderedArticle(draftCache);
        RecoverStore.getInstance().removeRecover(draftCache, position);
        CacheStore.getInstance().recoverArticle(userId, draftCache.getId());
    }

    public void deleteRecover(DraftCache draftCache, int position) {
        String userId = AccountStore.getCurAccountId();
        RecoverStore.getInstance().removeRecover(draftCache, position);
        CacheStore.getInstance().deleteRecover(userId, draftCache.getId());
    }

    public void clearAllRecover() {
        String userId = AccountStore.getCurAccountId();
        RecoverStore.getInstance().clearRecover();
        CacheStore.getInstance().clearAllRecover(userId);
    }


}
