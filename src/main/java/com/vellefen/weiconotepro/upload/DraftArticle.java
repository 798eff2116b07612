/*
 * Plain holder of a headline article, filled through setters before it is serialized. Only title,
 * cover, content, summary and pay_type have getters. The pids, the pay price and content, and the
 * reward fields can only be set and leave the object through serialization.
 */
package com.vellefen.weiconotepro.upload;

import com.vellefen.weiconotepro.base.BaseType;

import java.util.Map;

/**
 * Headline article sent to Weibo as JSON (field names are the JSON keys).
 */
public class DraftArticle extends BaseType {

    /**
     * Every field stays null, 0 or false until it is set, and no setter checks its argument.
     */
    private String title;
    private String cover;
    private String content;
    private String summary;
    /**
     * Image ids keyed pic0, pic1 and so on, as referenced by the content.
     */
    private Map<String, String> pids;
    /**
     * 0 = free article.
     */
    private int pay_type;
    private double pay_price;
    private String pay_content;
    /**
     * The reward fields are set independently of pay_type; nothing in this class ties them
     * together.
     */
    private boolean reward_enable;
    private String reward_attract;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    /**
     * Keeps the caller's map itself rather than a copy, so later changes to that map show up in
     * this article.
     */
    public void setPids(Map<String, String> pids) {
        this.pids = pids;
    }

    public int getPay_type() {
        return pay_type;
    }

    public void setPay_type(int pay_type) {
        this.pay_type = pay_type;
    }

    public void setPay_price(double pay_price) {
        this.pay_price = pay_price;
    }

    public void setPay_content(String pay_content) {
        this.pay_content = pay_content;
    }

    public void setReward_enable(boolean reward_enable) {
        this.reward_enable = reward_enable;
    }

    public void setReward_attract(String reward_attract) {
        this.reward_attract = reward_attract;
    }
}
