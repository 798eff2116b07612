/*
 * Holds the full palette in memory. loadAllColor stores the given list reference without copying
 * and posts FullColorLoadedEvent. getAllColorItem returns that same list, so its current contents
 * are what FullColorAction.save writes.
 */
package com.vellefen.weiconotepro.colorspan;

import com.vellefen.weiconotepro.editor.Events;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class FullColorStore {

    private static FullColorStore instance = new FullColorStore();

    private List<ColorItem> allColorItem = new ArrayList<>();

    private FullColorStore() {
    }

    public static FullColorStore getInstance() {
        return instance;
    }

    public List<ColorItem> getAllColorItem() {
        return allColorItem;
    }

    public void loadAllColor(List<ColorItem> colorItems) {
        allColorItem = colorItems;
        EventBus.getDefault().post(new Events.FullColorLoadedEvent());
    }
}
