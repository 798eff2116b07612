/*
 * Plain data holder with getters and setters for one response about the app and the user. It
 * carries a default cover picture id, an article length limit, unread, total and scan counts, sent
 * and view figures for the weixin and weibo channels, a tip text with its URL, update information
 * and two picture flags. It extends BaseType and has no logic of its own.
 */
package com.vellefen.weiconotepro.account;

import com.vellefen.weiconotepro.base.BaseType;

public class OpenAppEntity extends BaseType {
    private String default_cover_pic_id;
    /**
     * An int, so it reads 0 when never set.
     */
    private int max_article_chars;
    /**
     * Held as a String, while AccountStore.updateReadCount and ReadCountUpdateEvent take the
     * unread count as an int, so a caller passing it on has to convert it.
     */
    private String unread_count;
    /**
     * Both are ints; total_views and scan share one declaration.
     */
    private int total_views, scan;
    /**
     * The weixin figures are Strings, unlike the int total_views.
     */
    private String sent_weixin, weixin_views;   // 微信
    private String sent_weibo, weibo_views;     // 微博
    private String tip_text, tip_url;           // 提示
    /**
     * The same type that Events.UpdateEvent carries.
     */
    private UpdateEntity update;
    /**
     * Strings, not booleans; their values are not interpreted here.
     */
    private String flagWxPic, flagWbPic;

    public int getMax_article_chars() {
        return max_article_chars;
    }

    public void setMax_article_chars(int max_article_chars) {
        this.max_article_chars = max_article_chars;
    }

    public String getUnread_count() {
        return unread_count;
    }

    public void setUnread_count(String unread_count) {
        this.unread_count = unread_count;
    }

    public int getTotal_views() {
        return total_views;
    }

    public void setTotal_views(int total_views) {
        this.total_views = total_views;
    }

    public String getSent_weixin() {
        return sent_weixin;
    }

    public void setSent_weixin(String sent_weixin) {
        this.sent_weixin = sent_weixin;
    }

    public String getWeixin_views() {
        return weixin_views;
    }

    public void setWeixin_views(String weixin_views) {
        this.weixin_views = weixin_views;
    }

    public String getSent_weibo() {
        return sent_weibo;
    }

    public void setSent_weibo(String sent_weibo) {
        this.sent_weibo = sent_weibo;
    }

    public String getWeibo_views() {
        return weibo_views;
    }

    public void setWeibo_views(String weibo_views) {
        this.weibo_views = weibo_views;
    }

    public String getTip_text() {
        return tip_text;
    }

    public void setTip_text(String tip_text) {
        this.tip_text = tip_text;
    }

    public String getTip_url() {
        return tip_url;
    }

    public void setTip_url(String tip_url) {
        this.tip_url = tip_url;
    }

    public UpdateEntity getUpdate() {
        return update;
    }

    public void setUpdate(UpdateEntity update) {
        this.update = update;
    }

    public String getDefault_cover_pic_id() {
        return default_cover_pic_id;
    }

    public void setDefault_cover_pic_id(String default_cover_pic_id) {
        this.default_cover_pic_id = default_cover_pic_id;
    }

    public int getScan() {
        return scan;
    }

    public void setScan(int scan) {
        this.scan = scan;
    }

    public String getFlagWxPic() {
        return flagWxPic;
    }

    public void setFlagWxPic(String flagWxPic) {
        this.flagWxPic = flagWxPic;
    }

    public String getFlagWbPic() {
        return flagWbPic;
    }

    public void setFlagWbPic(String flagWbPic) {
        this.flagWbPic = flagWbPic;
    }
}
