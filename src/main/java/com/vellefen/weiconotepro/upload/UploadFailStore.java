/*
 * Holds failed-upload drafts in memory as a map keyed by draft id plus a list in display order,
 * and posts EventBus events so views refresh. setUploadFailedMap and clearMap replace or empty
 * both and post FailUpdateEvent. addToFailed prepends one entry, and deleteFailed removes one and
 * posts FailDeleteEvent with the caller's position.
 */
package com.vellefen.weiconotepro.upload;

import com.vellefen.weiconotepro.cache.DraftCache;
import com.vellefen.weiconotepro.share.Events;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UploadFailStore {
    private static UploadFailStore instance = new UploadFailStore();

    /**
     * The map and the list must be changed together. The getters return them directly, so callers
     * see, and can alter, the live objects.
     */
    private Map<String, DraftCache> uploadFailedMap = new HashMap<>();
    private List<DraftCache> orderedDraft = new ArrayList<>();

    private UploadFailStore() {
    }

    public static UploadFailStore getInstance() {
        return instance;
    }

    public void setUploadFailedMap(Map<String, DraftCache> map) {
        // The caller's map is kept by reference, not copied, and the list is sorted by
        // DraftCache's own ordering.
        this.uploadFailedMap = map;
        orderedDraft = new ArrayList<>(map.values());
        Collections.sort(orderedDraft);
        EventBus.getDefault().post(new Events.FailUpdateEvent());
    }

    public void clearMap() {
        this.uploadFailedMap.clear();
        orderedDraft.clear();
        EventBus.getDefault().post(new Events.FailUpdateEvent());
    }

    public void addToFailed(DraftCache draft) {
        uploadFailedMap.put(draft.getId(), draft);
        // New entries go to the front, so the newest failure shows first without resorting.
        orderedDraft.add(0, draft);
        EventBus.getDefault().post(new Events.FailUpdateEvent());
    }

    public void deleteFailed(DraftCache draft, int position) {
        uploadFailedMap.remove(draft.getId());
        // Entries match by id, not by identity. The loop breaks right after remove, because
        // continuing to iterate would raise ConcurrentModificationException.
        for (DraftCache cache : orderedDraft) {
            if (cache.getId().equals(draft.getId())) {
                orderedDraft.remove(cache);
                break;
            }
        }
        // Deletion posts no FailUpdateEvent, and a negative position removes the entry silently.
        if (position >= 0) {
            EventBus.getDefault().post(new Events.FailDeleteEvent(position));
        }
    }

    public Map<String, DraftCache> getUploadFailedMap() {
        return uploadFailedMap;
    }

    public List<DraftCache> getOrderedDraft() {
        return orderedDraft;
    }
}
