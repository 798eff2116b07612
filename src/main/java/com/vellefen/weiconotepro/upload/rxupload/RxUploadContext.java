/*
 * Holds the settings for one image-upload pass over a draft: the title and weibo flag shown in
 * progress, the image host type, the item count and the Qiniu domain and token. Each uploader
 * fills a fresh instance and passes it to RxUploadManager.uploadImageInDraft.
 */
package com.vellefen.weiconotepro.upload.rxupload;

import com.vellefen.weiconotepro.base.qiniu.QiniuService;
import com.vellefen.weiconotepro.base.utils.StringUtil;
import com.vellefen.weiconotepro.upload.DraftAbs;

public class RxUploadContext {

    /**
     * Uploaders compare this against the "mode_wx" setting and against uploadImageType to choose
     * Qiniu hosting for images.
     */
    public static final String IMAGE_QINIU = "vellefen";
    private String title;
    private boolean weiboMode;
    /**
     * Stays null unless a caller sets it, so equality checks against IMAGE_QINIU then fail and
     * plain image ids are used.
     */
    private String uploadImageType;
    private String uploadWeiboType;
    /**
     * Item count reported in UploadArticleEvent; WechatRxUploader sets 1 for an already-uploaded
     * draft.
     */
    private int max;
    private boolean omitProgress;
    private DraftAbs draftAbs;
    private String qiniuDomain;
    private String qiniuToken;

    public DraftAbs getDraftAbs() {
        return draftAbs;
    }

    public void setDraftAbs(DraftAbs draftAbs) {
        this.draftAbs = draftAbs;
    }

    public boolean isOmitProgress() {
        return omitProgress;
    }

    public void setOmitProgress(boolean omitProgress) {
        this.omitProgress = omitProgress;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isWeiboMode() {
        return weiboMode;
    }

    public void setWeiboMode(boolean weiboMode) {
        this.weiboMode = weiboMode;
    }

    public String getUploadImageType() {
        return uploadImageType;
    }

    public void setUploadImageType(String uploadImageType) {
        this.uploadImageType = uploadImageType;
    }

    public String getUploadWeiboType() {
        return uploadWeiboType;
    }

    public void setUploadWeiboType(String uploadWeiboType) {
        this.uploadWeiboType = uploadWeiboType;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public String getQiniuToken() {
        return qiniuToken;
    }

    public void setQiniuToken(String qiniuToken) {
        this.qiniuToken = qiniuToken;
    }

    public String getQiniuDomain() {
        // Falls back to QiniuService.domain when StringUtil.isEmpty reports the stored domain
        // empty, so callers building cover URLs get the static default unless a domain was set.
        return StringUtil.isEmpty(qiniuDomain)?QiniuService.domain:qiniuDomain;
    }

    public void setQiniuDomain(String qiniuDomain) {
        this.qiniuDomain = qiniuDomain;
    }
}
