package com.vellefen.weiconotepro.cache;

import android.text.format.DateUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds recoverable drafts twice: a map by id for lookup and a list for display, ordered by
 * modified_time. Every change posts an EventBus event so listeners can refresh. checkRecover
 * expires old entries through RecoverAction, so the persisted copies are removed too.
 */
public class RecoverStore {
    private static RecoverStore instance = new RecoverStore();

    private Map<String, DraftCache> recover;
    private List<DraftCache> orderedRecover;

    private RecoverStore() {
        recover = new HashMap<>();
        orderedRecover = new ArrayList<>();
    }

    public static RecoverStore getInstance() {
        return instance;
    }


    public void setRecover(Map<String, DraftCache> recover) {
        // Keeps the caller's map itself, so later removals here also change that map.
        this.recover = recover;
        orderedRecover = new ArrayList<>(recover.values());
        // Sorts ascending, oldest modified_time first; an identical reference compares as 0
        // without reading its fields.
        Collections.sort(orderedRecover, new Comparator<DraftCache>() {
            @Override
            public int compare(DraftCache lhs, DraftCache rhs) {
                return lhs == rhs ? 0 : Long.compare(lhs.modified_time, rhs.modified_time);
            }
        });
        EventBus.getDefault().post(new Events.RecoverUpdateEvent());
    }

    public Map<String, DraftCache> getRecover() {
        return recover;
    }

    public List<DraftCache> getOrderedRecover() {
        Collections.sort(orderedRecover, new Comparator<DraftCache>() {
            @Override
            public int compare(DraftCache lhs, DraftCache rhs) {
                return lhs == rhs ? 0 : Long.compare(lhs.modified_time, rhs.modified_time);
            }
        });
        return orderedRecover;
    }

    public void addRecover(DraftCache draftCache) {
        recover.put(draftCache.getId(), draftCache);
        // Inserts at the front; the next getOrderedRecover call re-sorts, which moves it by
        // modified_time.
        orderedRecover.add(0, draftCache);
        EventBus.getDefault().post(new Events.RecoverUpdateEvent());
    }

    public void removeRecover(DraftCache draftCache, int position) {
        recover.remove(draftCache.getId());
        for (DraftCache preCache : orderedRecover) {
            if (draftCache.getId().equals(preCache.getId())) {
                // Breaks right after removing, since continuing the for-each loop over the changed
                // list would throw ConcurrentModificationException.
                orderedRecover.remove(preCache);
                break;
            }
        }
        // The position is passed through unchanged; checkRecover sends -1.
        EventBus.getDefault().post(new Events.RecoverDeleteEvent(position));
    }

    public void clearRecover() {
        recover.clear();
        orderedRecover.clear();
        EventBus.getDefault().post(new Events.RecoverUpdateEvent());
    }

    // 删除修改时间已满30天的记录
    public void checkRecover() {
        // Runs backwards because deleteRecover removes entries from this list; modified_time is
        // treated as seconds, and with whole days counted plus one, an age of 29.2 days gives 29 +
        // 1 = 30 and is deleted, while 28.9 days gives 29 and is kept.
        for (int i = orderedRecover.size() - 1; i >= 0; i--) {
            DraftCache draftCache = orderedRecover.get(i);
            if (((int) ((System.currentTimeMillis() - draftCache.getModified_time() * 1000L) / DateUtils.DAY_IN_MILLIS)) + 1 >= 30) {
                RecoverAction.getInstance().deleteRecover(draftCache, -1);
            }
        }
    }


}
