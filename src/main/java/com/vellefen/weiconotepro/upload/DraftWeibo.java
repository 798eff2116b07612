/*
 * Upload task that posts a draft to Weibo through DraftDeliverWeiboImpl. On success, its callback
 * removes the task from DraftUploadManager and mirrors the article record to the app's own service
 * through sendToServer. It then posts two events. On failure, it removes the task, shows the error
 * and hands the task to UploadFailAction with the value 1.
 */
package com.vellefen.weiconotepro.upload;

import com.vellefen.weiconotepro.ParamsUtil;
import com.vellefen.weiconotepro.account.AccountStore;
import com.vellefen.weiconotepro.account.Status;
import com.vellefen.weiconotepro.base.retrofit.VellefenApi;
import com.vellefen.weiconotepro.base.utils.JsonUtil;
import com.vellefen.weiconotepro.base.utils.LogUtil;
import com.vellefen.weiconotepro.base.utils.ToastUtil;
import com.vellefen.weiconotepro.editor.EditorDraft;
import com.vellefen.weiconotepro.share.Events;

import de.greenrobot.event.EventBus;

import java.util.Map;

/**
 * 分享到微博的上传任务
 */
public class DraftWeibo extends DraftAbs {

    private EditorDraft editorDraft;

    @Override
    public IDraftDeliver getDraftDeliver() {
        return new DraftDeliverWeiboImpl(this);
    }

    @Override
    protected UploadListener _createCallback() {
        return new UploadListener() {
            @Override
            public void uploadSuccess(String response, Object bak) {
                LogUtil.d(response);
                ToastUtil.showToastLong("发送头条文章完成");

                // The task is removed before the mirror request, so it has left the uploading list
                // whatever that request does.
                DraftUploadManager.getInstance().uploadFinish(DraftWeibo.this);

                sendToServer(response);
                EventBus.getDefault().post(new Events.UploadItemFinishEvent(true, true));
                EventBus.getDefault().post(new Events.UploadWeiboSuccessEvent());
            }

            @Override
            public void uploadFail(Exception e, Object bak) {
                DraftUploadManager.getInstance().uploadFinish(DraftWeibo.this);
                // Uses the exception's message when there is one, and the bak text otherwise.
                ToastUtil.showToastLong("头条文章发送失败：" + (e != null ? e.getMessage() : bak));
                LogUtil.d(e != null ? e.getMessage() : "");

                UploadFailAction.getInstance().addToFailed(DraftWeibo.this, 1);
                EventBus.getDefault().post(new Events.UploadItemFinishEvent(false, true));
            }
        };
    }

    /**
     * 头条文章发送成功，也把文章推送到我们自己的服务器
     */
    private void sendToServer(String json) {
        // The Weibo reply is read as a Status; a reply that does not parse skips the mirror
        // request.
        Status status = JsonUtil.getInstance().fromJsonSafe(json, Status.class);
        if (status == null) {
            return;
        }

        Map<String, Object> params = ParamsUtil.getParams("sent_article");

        params.put("c", "article");
        params.put("a", "sent_article");
        params.put("user_id", AccountStore.getInstance().getCurAccount().getUserId());
        params.put("platform", "weibo");
        // The idstr of the new post links the record to Weibo.
        params.put("weibo_id", status.getIdstr());

        params.put("title", editorDraft.getTitle());
        if (editorDraft.getCover() != null) {
            // Unlike the delivery classes, this sends the cover whenever one exists, even with an
            // empty image id.
            params.put("cover", editorDraft.getCover().getImageId());
        }
        params.put("summary", editorDraft.getSummary());

        if (status.getPage_info() != null) {
            // web_url gets the page_id of the post's page_info, and is left out when there is
            // none.
            params.put("web_url", status.getPage_info().getPage_id());
        }

        VellefenApi.getVellefenNoteService().protal(params, new UploadListener() {
            @Override
            public void uploadSuccess(String response, Object bak) {
                // The mirror result is only logged; it never changes the task's outcome or events.
                LogUtil.d(response);
            }

            @Override
            public void uploadFail(Exception e, Object bak) {
                e.printStackTrace();
                LogUtil.d(e.getMessage());
            }
        });
    }


    @Override
    public EditorDraft getEditorDraft() {
        return editorDraft;
    }

    public void setEditorDraft(EditorDraft editorDraft) {
        this.editorDraft = editorDraft;
    }
}
