package com.vellefen.weiconotepro.weiconotetimeline;

import java.io.Serializable;

/**
 * One published article as the server lists it. Filled by Gson from the "data" array; serializable
 * because it is passed to the share and web screens in an intent.
 */
public class VellefenNote implements Serializable {
    private String title;
    /**
     * HTML summary.
     */
    private String summary;
    /**
     * Publish time in unix seconds.
     */
    private long timeline;
    private int views;
    /**
     * Cover image URL, empty when the article has no cover.
     */
    private String cover;
    private String web_url;
    private String weibo_id;
    private String article_id;
    private String platform;
    /**
     * UI selection flag of the card list; not read from or written to JSON.
     */
    private transient boolean selected;

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public long getTimeline() {
        return timeline;
    }

    public int getViews() {
        return views;
    }

    public String getCover() {
        return cover;
    }

    public String getWeb_url() {
        return web_url;
    }

    public String getWeibo_id() {
        return weibo_id;
    }

    public String getArticle_id() {
        return article_id;
    }

    public String getPlatform() {
        return platform;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
