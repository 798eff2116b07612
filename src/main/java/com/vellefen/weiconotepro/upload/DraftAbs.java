/*
 * Base type for one queued upload job, holding its cancel flag, account id, access token and a
 * lazily built result listener. Subclasses supply the listener through _createCallback and the
 * sender through getDraftDeliver.
 */
package com.vellefen.weiconotepro.upload;

import android.support.annotation.Nullable;

import com.vellefen.weiconotepro.base.BaseType;
import com.vellefen.weiconotepro.editor.EditorDraft;

public abstract class DraftAbs extends BaseType {

	protected boolean cancel;
	protected transient UploadListener callback;

	protected long accountId;
	protected String accessToken;

	/**
	 * The listener is built once and cached, so every later send of the same job, such as a retry,
	 * reports to the same listener. Being transient, it is left out of serialized forms.
	 */
	final public UploadListener getCallback() {
		if (callback == null) {
			callback = _createCallback();
		}
		return callback;
	}

	public boolean isCancel() {
		return cancel;
	}


	public void setCancel(boolean cancel) {
		this.cancel = cancel;
	}

	protected abstract UploadListener _createCallback();

	public void setCallback(UploadListener callback) {
		this.callback = callback;
	}

	public abstract IDraftDeliver getDraftDeliver();


	public long getAccountId() {
		return accountId;
	}


	public void setAccountId(long accountId) {
		this.accountId = accountId;
	}


	public String getAccessToken() {
		return accessToken;
	}


	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	@Nullable
	public EditorDraft getEditorDraft() {
		// Jobs with no article return null; DraftCreateUrl overrides this.
		return null;
	}
}
