/*
 * Delivers a draft to the app's own service, which replies with a web URL for it. A draft that
 * already holds a server URL is answered at once with that URL and the marker "fromCache".
 * Otherwise images go up first through prepareOnImage, and the preview image is swapped for its
 * uploaded id. A save_article request is then posted, and the task's callback receives the raw
 * reply.
 */
package com.vellefen.weiconotepro.upload;

import com.vellefen.weiconotepro.ParamsUtil;
import com.vellefen.weiconotepro.account.AccountStore;
import com.vellefen.weiconotepro.base.retrofit.VellefenApi;
import com.vellefen.weiconotepro.base.utils.JsonUtil;
import com.vellefen.weiconotepro.base.utils.LogUtil;
import com.vellefen.weiconotepro.base.utils.StringUtil;
import com.vellefen.weiconotepro.editor.EditorDraft;

import java.util.Map;

public class DraftDeliverCreateUrlImpl extends DraftDeliverAbs {

    public DraftDeliverCreateUrlImpl(DraftCreateUrl draftAbs) {
        super(draftAbs);
    }

    public DraftCreateUrl getDraftCreateUrl() {
        // The constructor takes only a DraftCreateUrl, which is what this cast relies on.
        return (DraftCreateUrl) draftAbs;
    }

    @Override
    public void upload() {
        EditorDraft editorDraft = draftAbs.getEditorDraft();
        // The "fromCache" marker tells the callback that the response is already the URL, not a
        // server reply to parse.
        if (!StringUtil.isEmpty(editorDraft.getUploadedServerUrl())) {
            getDraftCreateUrl().getCallback().uploadSuccess(editorDraft.getUploadedServerUrl(), "fromCache");
            return;
        }
        editorDraft = prepareOnImage();
        // A null draft from prepareOnImage means the image upload failed, so nothing is posted.
        if (editorDraft == null) {
            getDraftCreateUrl().getCallback().uploadFail(null, "图片上传失败");
            return;
        }

        LogUtil.d("图片上传完成，发送该文章");

        if (!StringUtil.isEmpty(editorDraft.getPreview_image_path())) {
            if (ImageUrlStore.getInstance().hasUpload(editorDraft.getPreview_image_path())) {
                String cache = ImageUrlStore.getInstance().getUploadedId(editorDraft.getPreview_image_path());
                editorDraft.setPreview_image(cache);
            }
        }

        LogUtil.d("result " + JsonUtil.getInstance().toJson(editorDraft));
        Map<String, Object> params = ParamsUtil.getParams("save_article");
        params.put("c", "article");
        params.put("a", "save_article");
        params.put("user_id", AccountStore.getInstance().getCurAccount().getUserId());

        params.put("title", editorDraft.getTitle());
        if (editorDraft.getCover() != null && !StringUtil.isEmpty(editorDraft.getCover().getImageId())) {
            params.put("cover", editorDraft.getCover().getImageId());
        }

        params.put("summary", editorDraft.getSummary());
        params.put("content", editorDraft.toArticleHtml(null, 0));

        VellefenApi.getVellefenNoteService().protal(params, getDraftCreateUrl().getCallback());
    }
}
