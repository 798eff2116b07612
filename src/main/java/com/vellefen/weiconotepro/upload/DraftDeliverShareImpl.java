/*
 * Sends a draft to the app's own service in exchange for a share code. There is no cache check:
 * images are uploaded every time. The whole draft then goes as JSON in the article field, and
 * DraftShare's callback reads the code from the reply.
 */
package com.vellefen.weiconotepro.upload;

import com.vellefen.weiconotepro.ParamsUtil;
import com.vellefen.weiconotepro.account.AccountStore;
import com.vellefen.weiconotepro.base.retrofit.VellefenApi;
import com.vellefen.weiconotepro.base.utils.LogUtil;
import com.vellefen.weiconotepro.editor.EditorDraft;

import java.util.Map;

public class DraftDeliverShareImpl extends DraftDeliverAbs {

    public DraftDeliverShareImpl(DraftShare draftShare) {
        super(draftShare);
    }

    private DraftShare getDraftShare() {
        return (DraftShare) draftAbs;
    }

    @Override
    public void upload() {
        EditorDraft editorDraft = prepareOnImage();
        if (editorDraft == null) {
            getDraftShare().getCallback().uploadFail(null, "图片上传失败");
            return;
        }

        LogUtil.d("图片上传完成，发送该文章到服务器，换取6位共享码");

        if (ImageUrlStore.getInstance().hasUpload(editorDraft.getPreview_image_path())) {
            String cache = ImageUrlStore.getInstance().getUploadedId(editorDraft.getPreview_image_path());
            editorDraft.setPreview_image(cache);
        }
        LogUtil.d("result " + editorDraft.toJson());

        Map<String, Object> params = ParamsUtil.getParams("archiveArticle");
        // Logging in is optional here; without an account the request simply carries no user_id.
        if (AccountStore.getInstance().getCurAccount() != null) {
            params.put("user_id", AccountStore.getInstance().getCurAccount().getUserId());
        }
        params.put("share_type", "code");
        // The draft is serialized after the preview swap, so the JSON carries the uploaded id when
        // one is cached.
        params.put("article", editorDraft.toJson());
        VellefenApi.getVellefenNoteService().getShareArticleNumber(params, getDraftShare().getCallback());
    }
}
