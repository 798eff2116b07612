/*
 * Shares a draft to a WeChat chat (type 0) or to Moments (any other type). First it gets a web
 * URL, either cached on the draft as uploadedWeixinUrl or produced by uploading images and posting
 * "save_article" with the WeChat user fields. On the upload path it also builds a "sent_article"
 * request. The URL then reaches prepare4Share, which stores a share job in WApplication.mShareJob.
 * For a Moments share that is not a retry, it also builds a job that shares first and then syncs
 * the draft to Weibo. On failure the draft is added to UploadFailAction with code 2 or 3.
 */
package com.vellefen.weiconotepro.upload.rxupload;

import com.vellefen.weiconotepro.Constant;
import com.vellefen.weiconotepro.ParamsUtil;
import com.vellefen.weiconotepro.WApplication;
import com.vellefen.weiconotepro.account.Account;
import com.vellefen.weiconotepro.account.AccountStore;
import com.vellefen.weiconotepro.base.Setting;
import com.vellefen.weiconotepro.base.retrofit.VellefenApi;
import com.vellefen.weiconotepro.base.utils.JsonUtil;
import com.vellefen.weiconotepro.base.utils.StringUtil;
import com.vellefen.weiconotepro.base.utils.ToastUtil;
import com.vellefen.weiconotepro.editor.DraftCover;
import com.vellefen.weiconotepro.editor.EditorDraft;
import com.vellefen.weiconotepro.editor.Events;
import com.vellefen.weiconotepro.setting.WeixinSettingStore;
import com.vellefen.weiconotepro.upload.DraftAbs;
import com.vellefen.weiconotepro.upload.DraftWeibo;
import com.vellefen.weiconotepro.upload.DraftWeichat;
import com.vellefen.weiconotepro.upload.IRxUploader;
import com.vellefen.weiconotepro.upload.NoteResponse;
import com.vellefen.weiconotepro.upload.RxUploadManager;
import com.vellefen.weiconotepro.upload.UploadFailAction;
import com.vellefen.weiconotepro.wxapi.WeixinShare;
import com.vellefen.weiconotepro.wxapi.WxUserInfo;

import de.greenrobot.event.EventBus;

import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class WechatRxUploader implements IRxUploader{

    @Override
    public Subscription upload(final DraftAbs draftAbs) {

        final EditorDraft editorDraft =  draftAbs.getEditorDraft();
        // The draft must be a DraftWeichat; any other DraftAbs makes this cast throw
        // ClassCastException.
        final boolean isFromSendFail = ((DraftWeichat)draftAbs).isFromSendFail();
        Observable<String> uploadObservable;

        if (!StringUtil.isEmpty(editorDraft.getUploadedWeixinUrl())) {
            uploadObservable = Observable.just(editorDraft.getUploadedWeixinUrl());
            // A retry from a failed send posts no progress event on the cached path.
            if (!isFromSendFail) {
                // Used only to compute the event's values: count 1, a title by type, and weibo
                // mode true for any type other than 0.
                RxUploadContext tempContext = new RxUploadContext();
                tempContext.setMax(1);
                tempContext.setTitle(((DraftWeichat)draftAbs).type == 0? "分享到微信":"分享到朋友圈");
                tempContext.setWeiboMode(((DraftWeichat)draftAbs).type == 0? false:true);
                EventBus.getDefault().post(new Events.UploadArticleEvent(tempContext.getMax(), tempContext.getTitle(), tempContext
                        .isWeiboMode()));
            }
        } else {
            final RxUploadContext rxContext = new RxUploadContext();
            rxContext.setDraftAbs(draftAbs);
            rxContext.setTitle(((DraftWeichat)draftAbs).type == 0? "分享到微信":"分享到朋友圈");
            // Weibo mode is on only for a Moments share that is not a retry. For example, type 1
            // with isFromSendFail false gives true, and type 0 gives false.
            rxContext.setWeiboMode(!isFromSendFail && ((DraftWeichat) draftAbs).type != 0);

            if (RxUploadContext.IMAGE_QINIU.equals(Setting.getInstance().loadString("mode_wx"))) {
                rxContext.setUploadImageType(RxUploadContext.IMAGE_QINIU);
            }

            uploadObservable = RxUploadManager.uploadImageInDraft(rxContext)
                    .flatMap(new Func1<Boolean, Observable<String>>() {
                        @Override
                        public Observable<String> call(Boolean aBoolean) {
                            Map<String,Object> params = ParamsUtil.getParams("save_article");
                            params.put("c", "article");
                            params.put("a", "save_article");

                            // The WeChat identity fields are sent only when WeixinSettingStore
                            // holds user info; otherwise the request omits them.
                            WxUserInfo wxUserInfo = WeixinSettingStore.getInstance().getWxUserInfo();
                            if (wxUserInfo != null) {
                                params.put("wx_uid", wxUserInfo.getUnionid());
                                params.put("wx_screenname", wxUserInfo.getNickname());
                                params.put("wx_avatar", wxUserInfo.getHeadimgurl());
                            }
                            params.put("user_id", AccountStore.getInstance().getCurAccount().getUserId());
                            params.put("title", editorDraft.getTitle());
                            // The cover URL is built the same way as in UrlRxUploader: the Qiniu
                            // domain plus "/" plus the id when Qiniu hosting is selected,
                            // otherwise the bare image id.
                            if (editorDraft.getCover() != null && !StringUtil.isEmpty(editorDraft.getCover().getImageId())) {
                                String imgHeader = RxUploadContext.IMAGE_QINIU.equals(rxContext.getUploadImageType())?rxContext.getQiniuDomain() +
                                        "/":"";
                                String url = imgHeader + editorDraft.getCover().getImageId();
                                params.put("cover", url);
                            }
                            params.put("summary", editorDraft.getSummary());
                            params.put("content", editorDraft.toArticleHtml(null, RxUploadContext.IMAGE_QINIU.equals(rxContext
                                    .getUploadImageType())?2:0));
                            return VellefenApi.covertResponse(VellefenApi.getVellefenNoteService().protal(params))
                                    .map(new Func1<String, String>() {
                                        @Override
                                        public String call(String s) {
                                            // An unparseable body yields null and becomes a
                                            // RuntimeException. onError then toasts it and records
                                            // the draft as failed.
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
                                            // This runs on the io thread before onNext. It caches
                                            // the URL, so a later call takes the cached branch,
                                            // and then prepares the sent-article request.
                                            editorDraft.updateServerUrl(s,true);
                                            sendToServer(s,editorDraft);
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
                        // The failure code is 2 for a WeChat chat share (type 0) and 3 otherwise,
                        // matching the type split used for the title.
                        UploadFailAction.getInstance().addToFailed(draftAbs,((DraftWeichat)draftAbs).type == 0?2:3);

                    }

                    @Override
                    public void onNext(String s) {
                        // This is reached on the main thread, because of observeOn above, so the
                        // share jobs built in prepare4Share start from the main thread.
                        prepare4Share(s,editorDraft,(DraftWeichat) draftAbs);
                    }
                });
    }

    /**
     * Builds the share job and stores it in WApplication.mShareJob. For chat shares and retries it
     * subscribes to that job at once. For other drafts it stores a second job in
     * WApplication.mShareAndWeiboJob instead, which chains the share and then the Weibo upload.
     */
    private void prepare4Share(final String webUrl, final EditorDraft editorDraft, final DraftWeichat draftAbs) {

        WApplication.mShareJob = Observable.just("分享处理")
                .doOnNext(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        String imgPath = editorDraft.getPreview_image_path();
                        // The "{APP}" marker is replaced with Constant.APP_SD_PATH; for example,
                        // "{APP}/p.jpg" becomes APP_SD_PATH + "/p.jpg". String.replace replaces
                        // every occurrence, not just the first.
                        if (!StringUtil.isEmpty(imgPath) && imgPath.startsWith("{APP}")) {
                            imgPath = imgPath.replace("{APP}", Constant.APP_SD_PATH);
                        }
                        if (draftAbs.type == 0) {
                            WeixinShare.share2Weixin(editorDraft.getTitle(), editorDraft.getPreview_text(), imgPath, webUrl);
                        } else {
                            WeixinShare.share2WeixinCircle(editorDraft.getTitle(), editorDraft.getPreview_text(), imgPath, webUrl);
                        }
                    }
                });

        // The empty subscriber exists only to trigger the doOnNext above, which performs the share
        // when subscribed.
        if (draftAbs.isFromSendFail() || draftAbs.type == 0) {
            WApplication.mShareJob.subscribe(new Subscriber<String>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(String s) {

                }
            });
            return;
        }

        //先走分享再走微博
        WApplication.mShareAndWeiboJob = Observable.just("分享同时同步到微博")
                .flatMap(new Func1<String, Observable<String>>() {
                    @Override
                    public Observable<String> call(String s) {
                        return WApplication.mShareJob;
                    }
                })
                .doOnNext(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        // This step changes the draft itself. A draft with no cover gets a new
                        // DraftCover whose image id is the "default_cover" setting, or the fixed
                        // id below when that setting is empty.
                        if (editorDraft.getCover() == null) {
                            editorDraft.setCover(new DraftCover());

                            String defaultCoverPid = Setting.getInstance().loadString("default_cover");
                            if (StringUtil.isEmpty(defaultCoverPid)) {
                                defaultCoverPid = "64101eb9jw1f336qcua76j20zk0k0wgi";
                            }
                            editorDraft.getCover().setImageId(defaultCoverPid);
                        }
                        DraftWeibo weibo = new DraftWeibo();
                        weibo.setEditorDraft(editorDraft);
                        Account curAccount = AccountStore.getInstance().getCurAccount();
                        weibo.setAccessToken(curAccount.getTokenStr());
                        // The Weibo draft uses the current account's token and its user id parsed
                        // as a long, so a non-numeric id throws NumberFormatException.
                        weibo.setAccountId(Long.parseLong(curAccount.getUserId()));

                        WeiboRxUploader weiboRxUploader = new WeiboRxUploader();
                        // Progress is omitted, so this background sync does not drive the upload
                        // progress display.
                        weiboRxUploader.omitProgresss(true);
                        weiboRxUploader.upload(weibo);
                    }
                });
    }

    /**
     * Builds a "sent_article" record with platform "weixin" and stores the request observable in
     * WApplication.mServerNotifyObservable; this method does not subscribe to it. The cover is
     * sent as the raw image id, without the Qiniu domain prefix that save_article uses.
     */
    private void sendToServer(String webUrl, final EditorDraft editorDraft) {
        Map<String,Object> params = ParamsUtil.getParams("sent_article");
        params.put("c", "article");
        params.put("a", "sent_article");
        params.put("user_id", AccountStore.getInstance().getCurAccount().getUserId());
        params.put("platform", "weixin");
        params.put("title", editorDraft.getTitle());
        if (editorDraft.getCover() != null) {
            params.put("cover", editorDraft.getCover().getImageId());
        }
        params.put("summary", editorDraft.getSummary());
        params.put("web_url", webUrl);

        WApplication.mServerNotifyObservable = VellefenApi.getVellefenNoteService().protal(params);
    }
}
