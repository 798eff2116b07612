/*
 * Keeps the fixed quick colors and up to seven leading weighted colors from the sorted palette.
 * loadUserColorData copies the full palette, sorts it and takes the first weighted entries. touch
 * stamps an item with the current time, rebuilds the list with that item first, and saves the
 * palette. Both post ColorTouchEvent so the quick page fetches the list again.
 */
package com.vellefen.weiconotepro.colorspan;

import com.vellefen.weiconotepro.editor.Events;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class QuickColorStore {

    private static final int MAX_USER_COLOR = 7;
    private static QuickColorStore instance = new QuickColorStore();

    private List<ColorItem> items = new ArrayList<>();
    private List<ColorItem> allColors = new ArrayList<>();
    /**
     * getTopWeighColors returns this same object, which the rebuilds clear and refill in place.
     */
    private List<ColorItem> topWeighColors = new ArrayList<>();

    private QuickColorStore() {
        items = QuickColorAction.getInstance().buildItems();
    }


    public static QuickColorStore getInstance() {
        return instance;
    }

    public List<ColorItem> getItems() {
        return items;
    }

    public List<ColorItem> getTopWeighColors() {
        // When there are fewer than seven entries, blank ColorItems are appended to the stored
        // list itself. With three weighted colors, four blanks are added, and they stay until the
        // next rebuild clears them.
        return topWeighColors.size() == MAX_USER_COLOR ? topWeighColors : buildEmptyColor();
    }

    private List<ColorItem> buildEmptyColor() {
        int len = MAX_USER_COLOR - topWeighColors.size();
        for (int i = 0; i < len; i++) {
            topWeighColors.add(new ColorItem());
        }
        return topWeighColors;
    }

    public void loadUserColorData() {

        allColors = new ArrayList<>(FullColorStore.getInstance().getAllColorItem());
        topWeighColors.clear();
        Collections.sort(allColors);
        int len = allColors.size();
        // Scans at most seven entries and stops at the first one with weight 0, so unweighted
        // colors are never listed.
        if (len > MAX_USER_COLOR) {
            len = MAX_USER_COLOR;
        }
        for (int i = 0; i < len; i++) {
            ColorItem colorItem = allColors.get(i);
            if (colorItem.getWeight() == 0) {
                break;
            }
            topWeighColors.add(colorItem);
        }
        EventBus.getDefault().post(new Events.ColorTouchEvent());
    }

    public void touch(ColorItem colorItem) {
        if (colorItem.getType() == 0) {
            return;
        }
        colorItem.setWeight(System.currentTimeMillis());
        if (allColors.size() == 0) {
            // allColors 尚未加载
            return;
        }
        topWeighColors.clear();
        topWeighColors.add(colorItem);
        Collections.sort(allColors);
        int len = allColors.size();
        if (len > MAX_USER_COLOR) {
            len = MAX_USER_COLOR;
        }
        // The touched item is already first, so it is skipped here by reference. If it is among
        // the first seven, it plus up to six others makes seven. Otherwise up to seven others make
        // eight, and the eighth is dropped below.
        for (int i = 0; i < len; i++) {
            ColorItem topColor = allColors.get(i);
            if (topColor.getWeight() == 0) {
                break;
            }
            if (topColor != colorItem) {
                topWeighColors.add(topColor);
            }
        }
        // Removing index 7 trims a single entry, which is the most the loop above can add beyond
        // seven.
        if (topWeighColors.size() > MAX_USER_COLOR) {
            topWeighColors.remove(MAX_USER_COLOR);
        }
        EventBus.getDefault().post(new Events.ColorTouchEvent());

        FullColorAction.getInstance().save();
    }
}
