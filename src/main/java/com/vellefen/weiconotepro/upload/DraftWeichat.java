/*
 * Uploads an editor draft and shares the resulting web URL to Weixin, through
 * WeixinShare.share2Weixin when type is 0 and share2WeixinCircle for any other type. The callback
 * from _createCallback reads the draft given to setEditorDraft, so that setter must run before an
 * upload reports back. Success and failure both tell DraftUploadManager the item is finished and
 * post an UploadItemFinishEvent, and failures are also queued in UploadFailAction. After a fresh
 * upload that succeeds, sendToServer builds a "sent_article" request describing the shared
 * article.
 */
package com.vellefen.weiconotepro.upload;

import com.vellefen.weiconotepro.Constant;
import com.vellefen.weiconotepro.ParamsUtil;
import com.vellefen.weiconotepro.WApplication;
import com.vellefen.weiconotepro.account.AccountStore;
import com.vellefen.weiconotepro.base.retrofit.VellefenApi;
import com.vellefen.weiconotepro.base.utils.JsonUtil;
import com.vellefen.weiconotepro.base.utils.StringUtil;
import com.vellefen.weiconotepro.base.utils.ToastUtil;
import com.vellefen.weiconotepro.editor.EditorDraft;
import com.vellefen.weiconotepro.share.Events;
import com.vellefen.weiconotepro.wxapi.WeixinShare;

import de.greenrobot.event.EventBus;

import java.util.Map;

public class DraftWeichat extends DraftAbs {

    /**
     * Only stored and returned through its accessors; nothing in this class reads it.
     */
    private boolean fromSendFail = false;
    /**
     * Picks the share target and the failure code: 0 gives share2Weixin and code 2, and any other
     * value gives the circle share and code 3.
     */
    public final int type;
    private EditorDraft editorDraft;

    public DraftWeichat(int type) {
        this.type = type;
    }

    @Override
    public IDraftDeliver getDraftDeliver() {
        return new DraftDeliverWeichatImpl(this);
    }

    @Override
    protected UploadListener _createCallback() {
        return new UploadListener() {

            @Override
            public void uploadSuccess(String successResult, Object extra) {
                String web_url;
                // With the "fromCache" extra, successResult is already the web URL, so no JSON is
                // parsed and the draft's server URL is not updated.
                if ("fromCache".equals(extra)) {
                    web_url = successResult;
                } else {
                    NoteEntity entity = JsonUtil.getInstance().fromJsonSafe(successResult, NoteEntity.class);
                    // An answer that is no JSON counts as a failed upload.
                    if (entity == null) {
                        uploadFail(null, "没有数据返回");
                        return;
                    }
                    web_url = entity.getWeb_url();
                    // Stores the new URL on the draft; the flag passed is true on this path.
                    editorDraft.updateServerUrl(web_url, true);
                }
                String preview_image_path = editorDraft.getPreview_image_path();
                // A stored path such as "{APP}/img/a.jpg" becomes Constant.APP_SD_PATH +
                // "/img/a.jpg", and a path without the prefix is used as it is.
                if (!StringUtil.isEmpty(preview_image_path) && preview_image_path.startsWith("{APP}")) {
                    preview_image_path = preview_image_path.replace("{APP}", Constant.APP_SD_PATH);
                }

                if (type == 0) {
                    WeixinShare.share2Weixin(editorDraft.getTitle(), editorDraft.getPreview_text(), preview_image_path, web_url);
                } else {
                    WeixinShare.share2WeixinCircle(editorDraft.getTitle(), editorDraft.getPreview_text(), preview_image_path, web_url);
                }
                DraftUploadManager.getInstance().uploadFinish(DraftWeichat.this);
                EventBus.getDefault().post(new Events.UploadItemFinishEvent(true, true));

                // Cached results were already reported when they were first uploaded, so only
                // fresh uploads notify the server.
                if (!"fromCache".equals(extra))
                    sendToServer(web_url);

            }


            @Override
            public void uploadFail(Exception e, Object extra) {

                DraftUploadManager.getInstance().uploadFinish(DraftWeichat.this);
                // The toast shows the exception message, or the extra value when there is no
                // exception, such as "没有数据返回" from a response that could not be parsed.
                ToastUtil.showToastLong("分享失败" + (e != null ? e.getMessage() : extra));
                UploadFailAction.getInstance().addToFailed(DraftWeichat.this, type == 0 ? 2 : 3);
                EventBus.getDefault().post(new Events.UploadItemFinishEvent(false, true));

            }
        };
    }


    public boolean isFromSendFail() {
        return fromSendFail;
    }

    public void setFromSendFail(boolean fromSendFail) {
        this.fromSendFail = fromSendFail;
    }

    @Override
    public EditorDraft getEditorDraft() {
        return editorDraft;
    }

    public void setEditorDraft(EditorDraft editorDraft) {
        this.editorDraft = editorDraft;
    }

    /**
     * Needs a current account and the draft; getCurAccount() is dereferenced without a null check.
     */
    private void sendToServer(String webUrl) {

        Map<String, Object> params = ParamsUtil.getParams("sent_article");
        params.put("c", "article");
        params.put("a", "sent_article");
        params.put("user_id", AccountStore.getInstance().getCurAccount().getUserId());
        params.put("platform", "weixin");
        params.put("title", editorDraft.getTitle());
        // The cover is optional, and without one the request has no "cover" key at all.
        if (editorDraft.getCover() != null)
            params.put("cover", editorDraft.getCover().getImageId());
        params.put("summary", editorDraft.getSummary());
        params.put("web_url", webUrl);

        // The returned observable is kept in a shared application field and is not subscribed to
        // in this method.
        WApplication.mServerNotifyObservable = VellefenApi.getVellefenNoteService().protal(params);

    }


}
