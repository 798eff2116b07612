/*
 * Marks a link in the editor's text with its URL and a title. A click posts a LinkClickEvent
 * carrying the span itself through EventBus instead of opening the URL.
 */
package com.vellefen.weiconotepro.editor;

import android.os.Parcel;
import android.text.style.URLSpan;
import android.view.View;

import de.greenrobot.event.EventBus;

public class MyUrlSpan extends URLSpan {
    private String mLinkUrl;
    private String mLinkTitle;

    private boolean oldArticle;//用于判断是否为旧版文章

    public MyUrlSpan(String url, String linkTitle) {
        super(url);
        mLinkUrl = url;
        mLinkTitle = linkTitle;
    }

    public MyUrlSpan(Parcel src) {
        super(src);
    }

    /**
     * Replaces URLSpan's default of opening the URL; the receiver gets this span and can read
     * getLinkUrl, getLinkTitle and isOldArticle.
     */
    @Override
    public void onClick(View widget) {
        EventBus.getDefault().post(new Events.LinkClickEvent(this));
    }

    public String getLinkUrl() {
        return mLinkUrl;
    }

    public String getLinkTitle() {
        return mLinkTitle;
    }

    public void setOldArticle(boolean oldArticle) {
        this.oldArticle = oldArticle;
    }

    public boolean isOldArticle() {
        return oldArticle;
    }
}
