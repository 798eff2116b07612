/*
 * Keeps the locally saved templates in one shared instance, both as a map keyed by id and as a
 * list in display order. setTemplate replaces both views. Adding or deleting a template changes
 * both views and posts events on the default EventBus so screens can refresh.
 */
package com.vellefen.weiconotepro.template;

import android.support.annotation.Nullable;

import com.vellefen.weiconotepro.account.AccountStore;
import com.vellefen.weiconotepro.cache.DraftCache;
import com.vellefen.weiconotepro.editor.EditorDraft;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 存储已经保存到本地的模版信息
 */
public class TemplateStore {
    private static TemplateStore instance = new TemplateStore();

    private Map<String, DraftCache> templateMap = new HashMap<>();
    private TemplateStore() {}
    public static TemplateStore getInstance() {
        return instance;
    }

    private List<DraftCache> orderedTemplate = new ArrayList<>();

    /**
     * A null map clears both views. Otherwise the given map is adopted as is, and the list is
     * rebuilt from its values and sorted by DraftCache's natural order.
     */
    public void setTemplate(Map<String, DraftCache> template) {
        if (template == null) {
            orderedTemplate.clear();
            templateMap.clear();
            return;
        }
        templateMap = template;
        orderedTemplate = new ArrayList<>(templateMap.values());

        Collections.sort(orderedTemplate);
    }

    public Map<String, DraftCache> getTemplateMap() {
        return templateMap;
    }

    public void uploadOrderedTemplate(DraftCache draftCache) {
        templateMap.put(draftCache.getId(), draftCache);
        // The new template goes to the front of the list without re-sorting, so it shows first
        // until the next setTemplate.
        orderedTemplate.add(0, draftCache);
        EventBus.getDefault().post(new com.vellefen.weiconotepro.cache.Events.TemplateUpdateEvent());
    }

    public List<DraftCache> getOrderedTemplate() {
        return orderedTemplate;
    }

    @Nullable
    public EditorDraft getTemplate(String id) {

        DraftCache draftCache = templateMap.get(id);
        // Returns null for an unknown id; otherwise the cached entry builds the draft for the
        // current account.
        return draftCache == null ? null : draftCache.getTemplateDraft(AccountStore.getCurAccountId());

    }

    public void deleteTemplate(String id, int position) {
        templateMap.remove(id);
        for (DraftCache templateCache : orderedTemplate) {
            if (id.equals(templateCache.getId())) {
                // Removing inside the for-each loop only works because the loop breaks right
                // after, before the iterator advances again.
                orderedTemplate.remove(templateCache);
                break;
            }
        }

        // The delete event carries the position the caller passed in, not an index found here.
        EventBus.getDefault().post(new Events.TemplateDeleteEvent(position));
        EventBus.getDefault().post(new com.vellefen.weiconotepro.cache.Events.TemplateUpdateEvent());
    }
}
