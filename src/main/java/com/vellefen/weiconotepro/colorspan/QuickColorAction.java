/*
 * A thin entry point to QuickColorStore for touches and reloads, and the source of the seven fixed
 * quick colors. buildItems builds a new list on each call; QuickColorStore calls it once, in its
 * constructor.
 */
package com.vellefen.weiconotepro.colorspan;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class QuickColorAction {

    private static QuickColorAction instance = new QuickColorAction();

    private QuickColorAction() {
    }

    public static QuickColorAction getInstance() {
        return instance;
    }

    public void touchColor(ColorItem colorItem) {
        QuickColorStore.getInstance().touch(colorItem);
    }

    public List<ColorItem> buildItems() {
        List<ColorItem> result = new ArrayList<>();
        result.add(new ColorItem(Color.parseColor("#4d4d4d")));
        result.add(new ColorItem(Color.parseColor("#ff583d")));
        result.add(new ColorItem(Color.parseColor("#fdaa25")));
        result.add(new ColorItem(Color.parseColor("#44c67b")));
        result.add(new ColorItem(Color.parseColor("#14b2e0")));
        result.add(new ColorItem(Color.parseColor("#6779ff")));
        result.add(new ColorItem(Color.parseColor("#b065e2")));
        return result;
    }

    /**
     * Called after FullColorLoadedEvent, when FullColorStore holds the palette that the rebuild
     * copies.
     */
    public void loadUserColorData() {
        QuickColorStore.getInstance().loadUserColorData();
    }


}
