/*
 * Posts a draft as an article through the Sina API rather than the app's own service. Images
 * upload via prepareOnImage, and the cached preview id is applied. The body comes from toArticle,
 * and the request is built on a fresh map with auth from SinaApi.appendAuth. The raw reply goes to
 * DraftWeibo's callback, which parses it.
 */
package com.vellefen.weiconotepro.upload;

import com.vellefen.weiconotepro.base.retrofit.SinaApi;
import com.vellefen.weiconotepro.base.utils.JsonUtil;
import com.vellefen.weiconotepro.base.utils.LogUtil;
import com.vellefen.weiconotepro.editor.EditorDraft;

import java.util.HashMap;
import java.util.Map;

public class DraftDeliverWeiboImpl extends DraftDeliverAbs {

    public DraftDeliverWeiboImpl(DraftWeibo draftWeibo) {
        super(draftWeibo);
    }

    private DraftWeibo getDraftWeibo() {
        return (DraftWeibo) draftAbs;
    }

    @Override
    public void upload() {
        EditorDraft editorDraft = prepareOnImage();
        if (editorDraft == null) {
            getDraftWeibo().getCallback().uploadFail(null, "图片上传失败");
            return;
        }

        LogUtil.d("图片上传完成，发送该文章");

        if (ImageUrlStore.getInstance().hasUpload(editorDraft.getPreview_image_path())) {
            String cache = ImageUrlStore.getInstance().getUploadedId(editorDraft.getPreview_image_path());
            editorDraft.setPreview_image(cache);
        }

        LogUtil.d("result " + JsonUtil.getInstance().toJson(editorDraft));
        String articleContent = editorDraft.toArticle();
        LogUtil.d("result " + articleContent);

        // This is a plain HashMap, not ParamsUtil.getParams, so only the auth fields and the
        // values below are sent.
        Map<String, Object> params = new HashMap<>();
        SinaApi.appendAuth(params);
        params.put("phone_id", "");
        // The post text and rcontent both carry the same "${top_article}" prefix followed by the
        // title.
        params.put("content", "${top_article}" + editorDraft.getTitle());
        params.put("luicode", "10000155");

        params.put("uicode", "10000017");

        // The fixed values in these lines are sent as they stand, whatever the draft holds.
        params.put("client_mblogid", "iPhone-AC451400-C567-4DEC-870C-3EB745430036");
        params.put("source_text", "");
        params.put("ext", "effectname:|network:wifi");
        params.put("retry", "0");
        params.put("act", "add");
        params.put("rcontent", "${top_article}" + editorDraft.getTitle());
        params.put("check_id", "1452411431231");
        params.put("lfid", "1005051678778041");
        params.put("user_input", "1");
        params.put("article", articleContent);

        SinaApi.getSinaApiService().sendArticle(params, getDraftWeibo().getCallback());
    }
}
