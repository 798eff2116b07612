/*
 * Plain holder of the inline styles of a selection. Its setters are package-private, so only
 * editor-package code fills it and everything else can only read it through the getters.
 */
package com.vellefen.weiconotepro.editor;

/**
 * Inline styles found in a selection by HtmlUtil.getSelectedStyle. A color of 0 means no color span.
 */
public class StyleStatus {
    /**
     * A new instance has every flag false and color 0, so it reports a selection with no style at
     * all.
     */
    private boolean bold;
    private boolean italic;
    private boolean strike;
    private boolean link;
    private int color;

    public boolean isBold() {
        return bold;
    }

    void setBold(boolean bold) {
        this.bold = bold;
    }

    public boolean isItalic() {
        return italic;
    }

    void setItalic(boolean italic) {
        this.italic = italic;
    }

    public boolean isStrike() {
        return strike;
    }

    void setStrike(boolean strike) {
        this.strike = strike;
    }

    public boolean isLink() {
        return link;
    }

    void setLink(boolean link) {
        this.link = link;
    }

    public int getColor() {
        return color;
    }

    void setColor(int color) {
        this.color = color;
    }
}
