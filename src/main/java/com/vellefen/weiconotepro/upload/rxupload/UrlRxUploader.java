/*
 * Produces a shareable web URL for a draft. If the draft already has an uploaded server URL, that
 * URL is emitted at once. Otherwise the draft's images are uploaded, the article is posted to
 * "save_article", the returned web_url is cached on the draft, and the URL is emitted. The
 * subscriber runs on the main thread. It posts a DraftMore-specific or general success event, plus
 * a finish event on completion or error.
 */
package com.vellefen.weiconotepro.upload.rxupload;

import com.vellefen.weiconotepro.ParamsUtil;
import com.vellefen.weiconotepro.account.AccountStore;
import com.vellefen.weiconotepro.base.Setting;
import com.vellefen.weiconotepro.base.retrofit.VellefenApi;
import com.vellefen.weiconotepro.base.utils.JsonUtil;
import com.vellefen.weiconotepro.base.utils.StringUtil;
import com.vellefen.weiconotepro.base.utils.ToastUtil;
import com.vellefen.weiconotepro.editor.EditorDraft;
import com.vellefen.weiconotepro.editor.Events;
import com.vellefen.weiconotepro.upload.DraftAbs;
import com.vellefen.weiconotepro.upload.DraftMore;
import com.vellefen.weiconotepro.upload.IRxUploader;
import com.vellefen.weiconotepro.upload.NoteResponse;
import com.vellefen.weiconotepro.upload.RxUploadManager;

import de.greenrobot.event.EventBus;

import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class UrlRxUploader implements IRxUploader {
    @Override
    public Subscription upload(final DraftAbs draftAbs) {
        final EditorDraft editorDraft =  draftAbs.getEditorDraft();
        Observable<String> uploadObservable;

        // Cached path: no network call is made. A one-item UploadArticleEvent is still posted so
        // the progress UI sees an item.
        if (!StringUtil.isEmpty(editorDraft.getUploadedServerUrl())) {
            uploadObservable = Observable.just(editorDraft.getUploadedServerUrl());
            EventBus.getDefault().post(new Events.UploadArticleEvent(1, "分享链接",false));
        } else {
            final RxUploadContext rxContext = new RxUploadContext();
            rxContext.setDraftAbs(draftAbs);
            rxContext.setWeiboMode(false);
            rxContext.setTitle("分享链接");

            // Qiniu hosting is chosen only when the stored "mode_wx" setting equals IMAGE_QINIU.
            // Otherwise uploadImageType stays null and the non-Qiniu branches below apply.
            if (RxUploadContext.IMAGE_QINIU.equals(Setting.getInstance().loadString("mode_wx"))) {
                rxContext.setUploadImageType(RxUploadContext.IMAGE_QINIU);
            }

            uploadObservable = RxUploadManager.uploadImageInDraft(rxContext)
                    .flatMap(new Func1<Boolean, Observable<String>>() {
                        @Override
                        public Observable<String> call(Boolean aBoolean) {
                            // Runs only after the image upload emits, so the cover and content
                            // refer to images that have already been uploaded.
                            Map<String,Object> params = ParamsUtil.getParams("save_article");
                            params.put("c", "article");
                            params.put("a", "save_article");
                            params.put("user_id", AccountStore.getInstance().getCurAccount().getUserId());
                            params.put("title", editorDraft.getTitle());
                            if (editorDraft.getCover() != null && !StringUtil.isEmpty(editorDraft.getCover().getImageId())) {
                                // With Qiniu, the cover URL is the domain plus "/" plus the image
                                // id; for example, domain "d" and id "abc" give "d/abc". Otherwise
                                // the bare image id is sent.
                                String imgHeader = RxUploadContext.IMAGE_QINIU.equals(rxContext.getUploadImageType())?rxContext.getQiniuDomain() +
                                        "/":"";
                                String url = imgHeader + editorDraft.getCover().getImageId();
                                params.put("cover", url);
                            }
                            params.put("summary", editorDraft.getSummary());
                            // The second argument to toArticleHtml is 2 for Qiniu hosting and 0
                            // otherwise, matching the cover URL choice above.
                            params.put("content", editorDraft.toArticleHtml(null, RxUploadContext.IMAGE_QINIU.equals(rxContext
                                    .getUploadImageType())?2:0));
                            return VellefenApi.covertResponse(VellefenApi.getVellefenNoteService().protal(params))
                                    .map(new Func1<String, String>() {
                                        @Override
                                        public String call(String s) {
                                            // fromJsonSafe yields null for an unparseable body.
                                            // That case is turned into a RuntimeException whose
                                            // message onError shows in a toast.
                                            NoteResponse noteResponse = JsonUtil.getInstance().fromJsonSafe(s,NoteResponse.class);
                                            if (noteResponse == null) {
                                                throw new RuntimeException("处理失败");
                                            }
                                            return noteResponse.getData().getWeb_url();
                                        }
                                    })
                                    .doOnNext(new Action1<String>() {
                                        @Override
                                        public void call(String s) {
                                            // Caching the URL on the draft makes the next call
                                            // take the cached branch and skip the upload.
                                            editorDraft.updateServerUrl(s);
                                        }
                                    });
                        }
                    });
        }



        return uploadObservable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                        EventBus.getDefault().post(new com.vellefen.weiconotepro.share.Events.UploadItemFinishEvent(true,true));
                    }

                    @Override
                    public void onError(Throwable e) {
                        EventBus.getDefault().post(new com.vellefen.weiconotepro.share.Events.UploadItemFinishEvent(false,true));
                        ToastUtil.showToastLong(e.getMessage());
                    }

                    @Override
                    public void onNext(String s) {
                        // The concrete draft type picks the event: DraftMore drafts get
                        // MoreCreateUrlSuccessEvent, all others get ShareCreateUrlSuccessEvent.
                        if (draftAbs instanceof DraftMore) {
                            EventBus.getDefault().post(new Events.MoreCreateUrlSuccessEvent(s));
                        } else {
                            EventBus.getDefault().post(new Events.ShareCreateUrlSuccessEvent(s));
                        }
                    }
                });
    }
}
