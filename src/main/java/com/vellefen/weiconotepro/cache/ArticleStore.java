/*
 * Holds the current account's articles in memory twice: a map by id for lookup and a list sorted
 * newest first for display. Each change updates both, re-sorts where needed and posts an EventBus
 * event so that views refresh. The sort key follows WApplication.getSortType() at the moment of
 * sorting.
 */
package com.vellefen.weiconotepro.cache;

import android.support.annotation.Nullable;

import com.vellefen.weiconotepro.WApplication;
import com.vellefen.weiconotepro.account.AccountStore;
import com.vellefen.weiconotepro.editor.EditorDraft;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ArticleStore {
    private static ArticleStore instance = new ArticleStore();

    private ArticleStore() {
        article = new HashMap<>();
        orderedArticle = new ArrayList<>();
    }

    public static ArticleStore getInstance() {
        return instance;
    }

    /**
     * The map and the list must hold the same drafts; updateOrderedArticle relies on their sizes
     * matching to tell an update from an insert.
     */
    private Map<String, DraftCache> article;
    private List<DraftCache> orderedArticle;

    public void setArticle(Map<String, DraftCache> article) {
        // The given map is kept, not copied, so later put, remove and clear calls here change the
        // caller's map too.
        this.article = article;
        orderedArticle = new ArrayList<>(article.values());
        Collections.sort(orderedArticle, new Comparator<DraftCache>() {
            @Override
            public int compare(DraftCache lhs, DraftCache rhs) {
                if (lhs == rhs)
                    return 0;
                // Sort type 1 orders by create_time, anything else by modified_time, both
                // descending; equal times keep their order.
                if (WApplication.getSortType() == 1)
                    return Long.compare(rhs.create_time, lhs.create_time);
                return Long.compare(rhs.modified_time, lhs.modified_time);
            }
        });
        EventBus.getDefault().post(new Events.ArticleUpdateEvent());
    }


    public Map<String, DraftCache> getArticle() {
        return article;
    }

    public void updateOrderedArticle(DraftCache draft) {
        article.put(draft.getId(), draft);
        // After put, equal sizes mean the id was already present, so the old entry is removed.
        // With 3 drafts, updating one keeps the map at 3, and the list drops to 2 before the draft
        // is added back. A new id makes the map 4 against a list of 3, so nothing is removed.
        if (orderedArticle.size() == article.size()) {
            for (DraftCache preDraft : orderedArticle) {
                if (draft.getId().equals(preDraft.getId())) {
                    orderedArticle.remove(preDraft);
                    break;
                }
            }
        }
        // The draft is added at the front and then sorted; Collections.sort is stable, so a draft
        // whose time ties with others stays ahead of them.
        orderedArticle.add(0,draft);
        Collections.sort(orderedArticle, new Comparator<DraftCache>() {
            @Override
            public int compare(DraftCache lhs, DraftCache rhs) {
                if (lhs == rhs)
                    return 0;
                if (WApplication.getSortType() == 1)
                    return Long.compare(rhs.create_time, lhs.create_time);
                return Long.compare(rhs.modified_time, lhs.modified_time);
            }
        });
        EventBus.getDefault().post(new Events.ArticleUpdateEvent());
    }

    public void deleteArticle(DraftCache draft, int position) {
        article.remove(draft.getId());
        for (DraftCache preDraft : orderedArticle) {
            if (draft.getId().equals(preDraft.getId())) {
                orderedArticle.remove(preDraft);
                break;
            }
        }
        // position is forwarded as given; deleteEmptyArticle in ArticleAction passes -1.
        EventBus.getDefault().post(new Events.ArticleDeleteEvent(position));
    }

    /**
     * Returns the live list, so callers see later changes made here.
     */
    public List<DraftCache> getOrderedArticle() {
        return orderedArticle;
    }

    @Nullable
    public EditorDraft getArticle(String id) {
        if (article != null) {
            DraftCache draftCache = article.get(id);
            if (draftCache != null) {
                String userId = AccountStore.getCurAccountId();
                return draftCache.getArticleDraft(userId);
            }
        }
        return null;
    }

    public void clearArticle() {
        article.clear();
        orderedArticle.clear();
        EventBus.getDefault().post(new Events.ArticleUpdateEvent());
    }


}
