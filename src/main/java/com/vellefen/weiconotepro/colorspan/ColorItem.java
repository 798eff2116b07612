package com.vellefen.weiconotepro.colorspan;

/**
 * One swatch of the color panel. type 0 is a preset quick color, 1 a palette color, 2 an empty slot
 * of the recent row. weight is the time the color was last used (0 = never); items sort by it,
 * most recent first. Saved as JSON under "color_data".
 */
public class ColorItem implements Comparable<ColorItem> {
    private int color;
    private int type;
    private long weight;

    /**
     * An empty slot.
     */
    public ColorItem() {
        this.type = 2;
    }

    /**
     * A preset quick color.
     */
    public ColorItem(int color) {
        this(color, 0);
    }

    public ColorItem(int color, int type) {
        this.color = color;
        this.type = type;
    }

    public int getColor() {
        return color;
    }

    public int getType() {
        return type;
    }

    public long getWeight() {
        return weight;
    }

    public void setWeight(long weight) {
        this.weight = weight;
    }

    @Override
    public int compareTo(ColorItem another) {
        return weight < another.weight ? 1 : (weight == another.weight ? 0 : -1);
    }
}
