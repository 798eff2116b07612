/*
 * A create-URL task whose callback accepts either a cached URL (marker "fromCache") or a raw
 * server reply to parse. On success or failure, it shows a toast, drops the task from
 * DraftUploadManager and posts finish events.
 */
package com.vellefen.weiconotepro.upload;

import com.vellefen.weiconotepro.base.utils.JsonUtil;
import com.vellefen.weiconotepro.base.utils.ToastUtil;
import com.vellefen.weiconotepro.editor.Events;

import de.greenrobot.event.EventBus;

public class DraftMore extends DraftCreateUrl {

    @Override
    protected UploadListener _createCallback() {
        return new UploadListener() {
            @Override
            public void uploadSuccess(String response, Object bak) {
                final String webUrl;
                // With the cache marker, the response is the URL itself, so nothing is parsed and
                // the draft is not updated.
                if ("fromCache".equals(bak)) {
                    webUrl = response;
                } else {
                    NoteResponse noteResponse = JsonUtil.getInstance().fromJsonSafe(response, NoteResponse.class);
                    if (noteResponse == null) {
                        // Parse errors and a nonzero retcode are routed through this listener's
                        // own uploadFail, passing the message as bak.
                        uploadFail(null, "处理失败");
                        return;
                    }
                    if (noteResponse.getRetcode() != 0) {
                        uploadFail(null, noteResponse.getInfo());
                        return;
                    }
                    webUrl = noteResponse.getData().getWeb_url();

                    // The new web URL is handed to the draft before the toast and events go out.
                    DraftMore.this.editorDraft.updateServerUrl(webUrl);
                }

                ToastUtil.showToastLong(webUrl);

                DraftUploadManager.getInstance().uploadFinish(DraftMore.this);

                EventBus.getDefault().post(new Events.MoreCreateUrlSuccessEvent(webUrl));
                EventBus.getDefault().post(new com.vellefen.weiconotepro.share.Events.UploadItemFinishEvent(true, true));
            }

            @Override
            public void uploadFail(Exception e, Object bak) {
                // When e is null the message comes from bak, so every failure call without an
                // exception needs a non-null bak.
                ToastUtil.showToastLong(e != null ? e.getMessage() : bak.toString());

                DraftUploadManager.getInstance().uploadFinish(DraftMore.this);
                EventBus.getDefault().post(new com.vellefen.weiconotepro.share.Events.UploadItemFinishEvent(false, true));
            }
        };
    }

}
