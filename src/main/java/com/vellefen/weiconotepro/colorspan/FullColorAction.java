/*
 * Loads and saves the full color palette held in FullColorStore, using the setting key
 * "color_data". loadAllColor gives the store either the parsed saved list or, when nothing is
 * saved, 45 built-in colors. The store then posts FullColorLoadedEvent, which starts the rebuild
 * of the quick colors. save writes the store's current list back as JSON on the application's
 * thread pool. Both methods must use the same key, or a saved palette is never read back.
 */
package com.vellefen.weiconotepro.colorspan;

import android.graphics.Color;

import com.google.gson.reflect.TypeToken;
import com.vellefen.weiconotepro.WApplication;
import com.vellefen.weiconotepro.base.Setting;
import com.vellefen.weiconotepro.base.utils.JsonUtil;
import com.vellefen.weiconotepro.base.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 加载所有颜色数据Action类
 */
public class FullColorAction {
    /**
     * An eager singleton; the private constructor leaves getInstance as the only way to reach it.
     */
    private static FullColorAction instance = new FullColorAction();

    private FullColorAction() {
    }

    public static FullColorAction getInstance() {
        return instance;
    }

    /**
     * Runs on the caller's thread, so the setting is read, parsed and handed to the store before
     * this method returns.
     */
    public void loadAllColor() {
        String data = Setting.getInstance().loadString("color_data");
        // While nothing has been saved, the built-in palette is used. Once save has run, the
        // stored JSON is used instead.
        if (StringUtil.isEmpty(data)) {
            FullColorStore.getInstance().loadAllColor(buildInItems());
        } else {
            // The TypeToken keeps the element type List<ColorItem> for Gson, which List.class
            // alone would lose to type erasure.
            List<ColorItem> colorItems = JsonUtil.getInstance().fromJsonSafe(data, new TypeToken<List<ColorItem>>() {
            }.getType());
            FullColorStore.getInstance().loadAllColor(colorItems);
        }
    }

    /**
     * The default palette is 45 colors in five groups of nine. All have type 1, so
     * QuickColorStore.touch does not skip them.
     */
    private List<ColorItem> buildInItems() {
        List<ColorItem> result = new ArrayList<>();
        result.add(new ColorItem(Color.parseColor("#333333"), 1));
        result.add(new ColorItem(Color.parseColor("#258f36"), 1));
        result.add(new ColorItem(Color.parseColor("#019b79"), 1));
        result.add(new ColorItem(Color.parseColor("#0072c9"), 1));
        result.add(new ColorItem(Color.parseColor("#153197"), 1));
        result.add(new ColorItem(Color.parseColor("#6f1495"), 1));
        result.add(new ColorItem(Color.parseColor("#a2110d"), 1));
        result.add(new ColorItem(Color.parseColor("#c95500"), 1));
        result.add(new ColorItem(Color.parseColor("#e4a701"), 1));

        result.add(new ColorItem(Color.parseColor("#4d4d4d"), 1));
        result.add(new ColorItem(Color.parseColor("#29aa3e"), 1));
        result.add(new ColorItem(Color.parseColor("#00b88f"), 1));
        result.add(new ColorItem(Color.parseColor("#0090ff"), 1));
        result.add(new ColorItem(Color.parseColor("#2549cf"), 1));
        result.add(new ColorItem(Color.parseColor("#8c27b7"), 1));
        result.add(new ColorItem(Color.parseColor("#e1221e"), 1));
        result.add(new ColorItem(Color.parseColor("#ff6c00"), 1));
        result.add(new ColorItem(Color.parseColor("#f1c411"), 1));

        result.add(new ColorItem(Color.parseColor("#808080"), 1));
        result.add(new ColorItem(Color.parseColor("#3bc451"), 1));
        result.add(new ColorItem(Color.parseColor("#24cea9"), 1));
        result.add(new ColorItem(Color.parseColor("#2ea4ff"), 1));
        result.add(new ColorItem(Color.parseColor("#3373f9"), 1));
        result.add(new ColorItem(Color.parseColor("#ac4bd5"), 1));
        result.add(new ColorItem(Color.parseColor("#f24a47"), 1));
        result.add(new ColorItem(Color.parseColor("#ff8c38"), 1));
        result.add(new ColorItem(Color.parseColor("#ffd943"), 1));

        result.add(new ColorItem(Color.parseColor("#a6a6a6"), 1));
        result.add(new ColorItem(Color.parseColor("#6ed47e"), 1));
        result.add(new ColorItem(Color.parseColor("#6bdec5"), 1));
        result.add(new ColorItem(Color.parseColor("#5bb8ff"), 1));
        result.add(new ColorItem(Color.parseColor("#6395fb"), 1));
        result.add(new ColorItem(Color.parseColor("#bd6cdf"), 1));
        result.add(new ColorItem(Color.parseColor("#ff6562"), 1));
        result.add(new ColorItem(Color.parseColor("#ffa15d"), 1));
        result.add(new ColorItem(Color.parseColor("#ffe272"), 1));

        result.add(new ColorItem(Color.parseColor("#cdcdcd"), 1));
        result.add(new ColorItem(Color.parseColor("#97e7a4"), 1));
        result.add(new ColorItem(Color.parseColor("#91decd"), 1));
        result.add(new ColorItem(Color.parseColor("#79c4ff"), 1));
        result.add(new ColorItem(Color.parseColor("#7ea8ff"), 1));
        result.add(new ColorItem(Color.parseColor("#d584f7"), 1));
        result.add(new ColorItem(Color.parseColor("#ff8580"), 1));
        result.add(new ColorItem(Color.parseColor("#feaf76"), 1));
        result.add(new ColorItem(Color.parseColor("#ffeca3"), 1));
        return result;
    }

    /**
     * The store's list is read when the task runs, not when save is called. The JSON therefore
     * holds the store's state at that moment, including weights set by touch.
     */
    public void save() {
        WApplication.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                List<ColorItem> allColors = FullColorStore.getInstance().getAllColorItem();
                Setting.getInstance().saveString("color_data", JsonUtil.getInstance().toJson(allColors));
            }
        });
    }
}
