/*
 * Delivers a draft to the app's own service along with any stored WeChat profile, and turns the
 * reply into a result for the task's callback. A draft that already holds a WeChat URL is answered
 * at once with it and the marker "fromCache". Otherwise images go up through prepareOnImage, and
 * the preview image is swapped for its cached uploaded id. A save_article request is then built,
 * and the reply is checked here before it reaches DraftWeichat's callback.
 */
package com.vellefen.weiconotepro.upload;

import com.vellefen.weiconotepro.ParamsUtil;
import com.vellefen.weiconotepro.account.AccountStore;
import com.vellefen.weiconotepro.base.retrofit.VellefenApi;
import com.vellefen.weiconotepro.base.utils.JsonUtil;
import com.vellefen.weiconotepro.base.utils.LogUtil;
import com.vellefen.weiconotepro.base.utils.StringUtil;
import com.vellefen.weiconotepro.editor.EditorDraft;
import com.vellefen.weiconotepro.setting.WeixinSettingStore;
import com.vellefen.weiconotepro.wxapi.WxUserInfo;

import java.util.Map;

public class DraftDeliverWeichatImpl extends DraftDeliverAbs{

    public DraftDeliverWeichatImpl(DraftWeichat draftWeichat) {
        super(draftWeichat);
    }

    @Override
    public void upload() {
        EditorDraft editorDraft = draftAbs.getEditorDraft();
        if (!StringUtil.isEmpty(editorDraft.getUploadedWeixinUrl())) {
            getDraftWeichat().getCallback().uploadSuccess(editorDraft.getUploadedWeixinUrl(), "fromCache");
            return;
        }
        editorDraft = prepareOnImage();
        if (editorDraft == null) {
            getDraftWeichat().getCallback().uploadFail(null, "图片上传失败");
            return;
        }
        LogUtil.d("图片上传完成，发送该文章");

        // The preview swap is skipped when the draft has no preview path.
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

        //有微信用户信息时一并提交
        WxUserInfo wxUserInfo = WeixinSettingStore.getInstance().getWxUserInfo();
        LogUtil.d(JsonUtil.getInstance().toJson(wxUserInfo));
        // The union id, nickname and avatar are sent only when WeixinSettingStore holds profile
        // info.
        if (wxUserInfo != null) {
            params.put("wx_uid", wxUserInfo.getUnionid());
            params.put("wx_screenname", wxUserInfo.getNickname());
            params.put("wx_avatar", wxUserInfo.getHeadimgurl());
        }

        params.put("user_id", AccountStore.getInstance().getCurAccount().getUserId());

        params.put("title", editorDraft.getTitle());
        if (editorDraft.getCover() != null && !StringUtil.isEmpty(editorDraft.getCover().getImageId())) {
            params.put("cover", editorDraft.getCover().getImageId());
        }

        params.put("summary", editorDraft.getSummary());
        params.put("content", editorDraft.toArticleHtml(null, 0));
        // Unlike the create-URL delivery, the reply is wrapped here. The task's callback gets
        // success only with parsed data, and then with a null marker.
        VellefenApi.getVellefenNoteService().protal(params, new UploadListener() {
            @Override
            public void uploadSuccess(String response, Object bak) {
                NoteResponse noteResponse = JsonUtil.getInstance().fromJsonSafe(response, NoteResponse.class);
                // A body that does not parse as NoteResponse is reported as a failure with a fixed
                // message.
                if (noteResponse == null) {
                    getDraftWeichat().getCallback().uploadFail(null, "处理失败");
                    return;
                }
                // Any nonzero retcode counts as failure, with the server's info text as the
                // message.
                if (noteResponse.getRetcode() != 0) {
                    getDraftWeichat().getCallback().uploadFail(null, noteResponse.getInfo());
                    return;
                }

                // The data part is serialized back to JSON, so the callback sees only that part,
                // not the full reply.
                getDraftWeichat().getCallback().uploadSuccess(JsonUtil.getInstance().toJson(noteResponse.getData()), null);
            }

            @Override
            public void uploadFail(Exception e, Object bak) {
                LogUtil.d(e.getMessage());
                getDraftWeichat().getCallback().uploadFail(e, null);
            }
        });
    }

    private DraftWeichat getDraftWeichat() {
        return (DraftWeichat) this.draftAbs;
    }
}
