/*
 * Upload job that asks the service for a web link to an article draft and reports the link by
 * toast and events. Each getDraftDeliver call creates a new DraftDeliverCreateUrlImpl that does
 * the sending, and the listener here interprets the reply.
 */
package com.vellefen.weiconotepro.upload;

import com.vellefen.weiconotepro.base.utils.JsonUtil;
import com.vellefen.weiconotepro.base.utils.ToastUtil;
import com.vellefen.weiconotepro.editor.EditorDraft;
import com.vellefen.weiconotepro.editor.Events;

import de.greenrobot.event.EventBus;

public class DraftCreateUrl extends DraftAbs {

	protected EditorDraft editorDraft;

	@Override
	public EditorDraft getEditorDraft() {
		return editorDraft;
	}

	@Override
	public IDraftDeliver getDraftDeliver() {
		return new DraftDeliverCreateUrlImpl(DraftCreateUrl.this);
	}

	public void setEditorDraft(EditorDraft tempDraft) {
		editorDraft = tempDraft;
	}

	@Override
	protected UploadListener _createCallback() {
		return new UploadListener() {
			@Override
			public void uploadSuccess(String result, Object fromCache) {
				String url;
				// The fromCache marker means result already holds the link, so nothing is parsed
				// and the draft's server URL is left unchanged.
				if ("fromCache".equals(fromCache)) {
					url = result;
				} else {
					NoteResponse response = JsonUtil.getInstance().fromJsonSafe(
							result, NoteResponse.class);
					// An unparsable body or a nonzero retcode goes to the failure path; for a
					// nonzero retcode the service's info text is the message.
					if (response == null) {
						uploadFail(null, "处理失败");
						return;
					}
					if (response.getRetcode() != 0) {
						uploadFail(null, response.getInfo());
						return;
					}
					url = response.getData().getWeb_url();
					editorDraft.updateServerUrl(url);
				}
				ToastUtil.showToastLong(url);
				DraftUploadManager.getInstance().uploadFinish(DraftCreateUrl.this);
				EventBus.getDefault().post(new Events.ShareCreateUrlSuccessEvent(url));
				// The second flag is true on both paths of this job, unlike image jobs, which post
				// the one-argument form.
				EventBus.getDefault().post(new com.vellefen.weiconotepro.share.Events.UploadItemFinishEvent(true, true));
			}

			@Override
			public void uploadFail(Exception e, Object o) {
				// When no exception is given, the second argument is shown, so callers passing a
				// null exception must pass a non-null message.
				ToastUtil.showToastLong(e != null ? e.getMessage() : o.toString());
				DraftUploadManager.getInstance().uploadFinish(DraftCreateUrl.this);
				EventBus.getDefault().post(new com.vellefen.weiconotepro.share.Events.UploadItemFinishEvent(false, true));
			}
		};
	}


}
