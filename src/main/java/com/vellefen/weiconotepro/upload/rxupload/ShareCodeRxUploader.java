/*
 * Gets a share code for a draft in two steps: RxUploadManager.uploadImageInDraft uploads the
 * draft's images, then the draft JSON goes to the "archiveArticle" endpoint with share_type
 * "code". The response's data.share_code is sent to listeners as a ShareCodeSuccessEvent. The work
 * runs on the io scheduler and the callbacks run on the Android main thread. Completion or failure
 * is reported through share.Events.UploadItemFinishEvent.
 */
package com.vellefen.weiconotepro.upload.rxupload;

import com.vellefen.weiconotepro.ParamsUtil;
import com.vellefen.weiconotepro.account.AccountStore;
import com.vellefen.weiconotepro.base.retrofit.VellefenApi;
import com.vellefen.weiconotepro.base.utils.ToastUtil;
import com.vellefen.weiconotepro.editor.EditorDraft;
import com.vellefen.weiconotepro.share.Events;
import com.vellefen.weiconotepro.upload.DraftAbs;
import com.vellefen.weiconotepro.upload.IRxUploader;
import com.vellefen.weiconotepro.upload.RxUploadManager;

import de.greenrobot.event.EventBus;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ShareCodeRxUploader implements IRxUploader {
    @Override
    public Subscription upload(DraftAbs draftAbs) {
        // Captured as final so the flatMap callback can serialise the draft after its images have
        // been uploaded.
        final EditorDraft editorDraft =  draftAbs.getEditorDraft();
        RxUploadContext rxContext = new RxUploadContext();
        rxContext.setDraftAbs(draftAbs);
        rxContext.setTitle("生成分享码");
        rxContext.setWeiboMode(false);
        // The Boolean from the image upload is ignored; each value it emits triggers one archive
        // request.
        Observable<String> uploadObservable = RxUploadManager.uploadImageInDraft(rxContext)
                .flatMap(new Func1<Boolean, Observable<String>>() {
                    @Override
                    public Observable<String> call(Boolean aBoolean) {
                        Map<String,Object> params = ParamsUtil.getParams("archiveArticle");
                        params.put("user_id", AccountStore.getCurAccountId());
                        params.put("share_type","code");
                        params.put("article",editorDraft.toJson());
                        // covertResponse turns the service call into a String body. For a body
                        // such as {"data":{"share_code":"X"}}, the map step below returns "X".
                        return VellefenApi.covertResponse(VellefenApi.getVellefenNoteService().getShareArticleNumber(params))
                                .map(new Func1<String, String>() {
                                    @Override
                                    public String call(String s) {
                                        try {
                                            JSONObject object = new JSONObject(s);
                                            JSONObject data = (JSONObject)object.get("data");
                                            return data.getString("share_code");
                                        } catch (JSONException e) {
                                            // A malformed body becomes a RuntimeException, and
                                            // onError shows its message in a toast.
                                            throw new RuntimeException("获取分享码失败");
                                        }
                                    }
                                });
                    }
                });



        return uploadObservable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                        EventBus.getDefault().post(new Events.UploadItemFinishEvent(true,true));
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failure still posts a finish event, with false as the first argument, so
                        // listeners hear about the item either way.
                        EventBus.getDefault().post(new Events.UploadItemFinishEvent(false,true));
                        ToastUtil.showToastLong(e.getMessage());
                    }

                    @Override
                    public void onNext(String s) {
                        // Uses the editor package's Events class, not the share Events imported at
                        // the top of this file.
                        EventBus.getDefault().post(new com.vellefen.weiconotepro.editor.Events.ShareCodeSuccessEvent(s));
                    }
                });
    }
}
