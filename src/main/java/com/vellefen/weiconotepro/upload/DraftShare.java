/*
 * Upload task that sends a draft to the app's service to get a share code. Its delivery is
 * DraftDeliverShareImpl. Its callback pulls data.share_code from the reply and posts it as a
 * ShareCodeSuccessEvent. It then removes the task from DraftUploadManager's uploading list and
 * posts a finish event.
 */
package com.vellefen.weiconotepro.upload;

import com.vellefen.weiconotepro.base.utils.LogUtil;
import com.vellefen.weiconotepro.base.utils.ToastUtil;
import com.vellefen.weiconotepro.editor.EditorDraft;
import com.vellefen.weiconotepro.editor.Events;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传文章并获取分享码的任务
 */
public class DraftShare extends DraftAbs {

    /**
     * Starts null; getEditorDraft returns whatever setEditorDraft last stored.
     */
    private EditorDraft editorDraft;

    @Override
    public IDraftDeliver getDraftDeliver() {
        return new DraftDeliverShareImpl(this);
    }

    @Override
    protected UploadListener _createCallback() {
        return new UploadListener() {
            @Override
            public void uploadSuccess(String jsonData, Object bak) {
                LogUtil.d(jsonData);
                try {
                    // Expects a reply shaped like {"data":{"share_code":...}}. A missing key or a
                    // non-JSON body raises JSONException, which only logs and shows a toast.
                    JSONObject result = new JSONObject(jsonData);
                    JSONObject data = (JSONObject) result.get("data");
                    String number = data.getString("share_code");
                    EventBus.getDefault().post(new Events.ShareCodeSuccessEvent(number));
                } catch (JSONException e) {
                    LogUtil.e(e);
                    ToastUtil.showToastLong("获取分享码失败");
                }
                // This runs after either branch of the try, so a reply without a code still
                // finishes the task and posts the finish event with the success flag set.
                DraftUploadManager.getInstance().uploadFinish(DraftShare.this);
                EventBus.getDefault().post(new com.vellefen.weiconotepro.share.Events.UploadItemFinishEvent(true, true));
            }

            @Override
            public void uploadFail(Exception e, Object bak) {
                ToastUtil.showToastLong("获取分享码失败");
                LogUtil.e(e);
                DraftUploadManager.getInstance().uploadFinish(DraftShare.this);
                EventBus.getDefault().post(new com.vellefen.weiconotepro.share.Events.UploadItemFinishEvent(false, true));
            }
        };
    }

    @Override
    public EditorDraft getEditorDraft() {
        return editorDraft;
    }

    public void setEditorDraft(EditorDraft editorDraft) {
        this.editorDraft = editorDraft;
    }
}
