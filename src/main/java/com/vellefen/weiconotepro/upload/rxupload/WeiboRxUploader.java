/*
 * Uploads the draft's images through RxUploadManager, then flatMaps into a single posting request
 * whose branch depends on the image type stored in the shared RxUploadContext. Work runs on IO
 * threads, and results arrive on the Android main thread in a Subscriber. That Subscriber posts
 * EventBus events, shows toasts, and on error hands the draft to UploadFailAction. A non-empty
 * string emitted by the request is parsed as a Status in sendToServer, which reports it through a
 * callback whose outcome is only logged.
 */
package com.vellefen.weiconotepro.upload.rxupload;

import com.vellefen.weiconotepro.ParamsUtil;
import com.vellefen.weiconotepro.account.AccountStore;
import com.vellefen.weiconotepro.account.Status;
import com.vellefen.weiconotepro.base.Setting;
import com.vellefen.weiconotepro.base.retrofit.SinaApi;
import com.vellefen.weiconotepro.base.retrofit.VellefenApi;
import com.vellefen.weiconotepro.base.utils.FileUtil;
import com.vellefen.weiconotepro.base.utils.JsonUtil;
import com.vellefen.weiconotepro.base.utils.LogUtil;
import com.vellefen.weiconotepro.base.utils.StringUtil;
import com.vellefen.weiconotepro.base.utils.ToastUtil;
import com.vellefen.weiconotepro.editor.EditorDraft;
import com.vellefen.weiconotepro.share.Events;
import com.vellefen.weiconotepro.upload.DraftAbs;
import com.vellefen.weiconotepro.upload.DraftArticle;
import com.vellefen.weiconotepro.upload.IRxUploader;
import com.vellefen.weiconotepro.upload.RxUploadManager;
import com.vellefen.weiconotepro.upload.UploadFailAction;
import com.vellefen.weiconotepro.upload.UploadListener;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import retrofit.client.Response;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.exceptions.Exceptions;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Uploads the draft's images, then posts it as a headline article through either the Vellefen backend
 * or the Sina API. Only the Sina path then reports the post to the Vellefen note portal.
 */
public class WeiboRxUploader implements IRxUploader {

	/**
	 * Read when the context is built and again inside the subscriber callbacks at the moment they
	 * fire, so changing it after upload still affects that upload's finish events.
	 */
	private boolean omitProgress = false;

	public void omitProgresss(boolean omitProgress) {
		this.omitProgress = omitProgress;
	}

	@Override
	public Subscription upload(final DraftAbs draftAbs) {
		final EditorDraft editorDraft = draftAbs.getEditorDraft();
		final RxUploadContext rxContext = new RxUploadContext();
		rxContext.setTitle("分享到微博");
		rxContext.setDraftAbs(draftAbs);
		rxContext.setOmitProgress(omitProgress);
		rxContext.setWeiboMode(false);
		// Only an exact "vellefen" setting changes both upload types. Any other value keeps the
		// context defaults and takes the Sina branch below.
		if ("vellefen".equals(Setting.getInstance().loadString("mode_weibo"))) {
			rxContext.setUploadImageType(RxUploadContext.IMAGE_QINIU);
			rxContext.setUploadWeiboType("vellefen");
		}
		Observable<String> draftUploadObservable = RxUploadManager.uploadImageInDraft(rxContext)
				.flatMap(new Func1<Boolean, Observable<String>>() {
					@Override
					public Observable<String> call(Boolean aBoolean) {
						Observable<String> statusObservable = null;
						Map<String, Object> map = new HashMap<>();

						// This tests the image type, not the weibo type, so the two setters in the
						// "vellefen" block must stay together for the branches to match.
						if (RxUploadContext.IMAGE_QINIU.equals(rxContext.getUploadImageType())) {
							DraftArticle article = editorDraft.toDraftArticle(2);
							// The cover URL is the Qiniu domain, a slash and the article's cover,
							// e.g. domain "d" and cover "c.jpg" give "d/c.jpg".
							map.put("cover", rxContext.getQiniuDomain() + "/" + article.getCover());
							map.put("title", article.getTitle());
							map.put("summary", article.getSummary());
							map.put("content", article.getContent());
							map.put("user_id", AccountStore.getCurAccountId());
							// With no current account the token is sent as an empty string, while
							// user_id still comes from getCurAccountId.
							map.put("access_token", AccountStore.getInstance().getCurAccount() == null
									? "" : AccountStore.getInstance().getCurAccount().getTokenStr());
							statusObservable = VellefenApi.covertResponse(VellefenApi.getWebNoteService().sendSinaArticle(map))
									.map(new Func1<String, String>() {
								@Override
								public String call(String str) {
									LogUtil.d("str " + str);
									// Emits an empty string, so onNext skips sendToServer on the
									// Vellefen path.
									return "";
								}
							});
						} else {
							String result = editorDraft.toArticle();
							LogUtil.d("result " + result);
							// Auth fields go into the same map before the request fields are
							// added.
							SinaApi.appendAuth(map);
							map.put("phone_id", "");
							map.put("content", "${top_article}");
							map.put("luicode", "10000155");
							map.put("uicode", "10000017");
							map.put("client_mblogid", "iPhone-AC451400-C567-4DEC-870C-3EB745430036");
							map.put("source_text", "");
							map.put("ext", "effectname:|network:wifi");
							map.put("retry", "0");
							map.put("act", "add");
							map.put("rcontent", "${top_article}");
							map.put("check_id", "1452411431231");
							map.put("lfid", "1005051678778041");
							map.put("user_input", "1");
							// The rendered draft travels only in "article"; content and rcontent
							// carry a fixed placeholder text.
							map.put("article", result);
							statusObservable = SinaApi.getSinaApiService().sendArticle(map)
									.map(new Func1<Response, String>() {
								@Override
								public String call(Response response) {
									// Stays empty only if the request fails, because every failure
									// path throws instead of returning.
									String json = "";
									try {
										if (response == null || response.getBody() == null) {
											// Exceptions.propagate throws the wrapped exception,
											// which Rx routes to onError.
											Exceptions.propagate(new Exception("服务器未响应"));
										} else {
											// The body is read as UTF-8 and checked as an error
											// envelope first. On errno 0 the same raw JSON is
											// passed on to onNext.
											json = FileUtil.readString(response.getBody().in(), "UTF-8");
											UploadListener.SinaErrorResponse errorResponse = JsonUtil.getInstance()
													.fromJsonSafe(json, UploadListener.SinaErrorResponse.class);
											// Any non-zero errno throws, so onError shows the
											// message as a toast and records the draft as failed;
											// errno 90000 gets its own fixed message.
											if (errorResponse.getErrno() != 0) {
												if (errorResponse.getErrno() == 90000) {
													throw new RuntimeException("您发的太频繁了，超出了头条文章的限制");
												} else {
													throw new RuntimeException(errorResponse.getErrmsg());
												}
											}
										}
									} catch (IOException e) {
										Exceptions.propagate(e);
									}
									return json;
								}
							});
						}
						return statusObservable;
					}
				});

		// subscribeOn puts the uploads and network calls on IO threads; observeOn moves the
		// callbacks to the main thread, where the toasts and the subscribers of the posted events
		// run.
		return draftUploadObservable.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<String>() {
					@Override
					public void onCompleted() {
						if (!omitProgress) {
							EventBus.getDefault().post(new Events.UploadItemFinishEvent(true, true));
						}
						// Posted whether or not progress is omitted; only the item-finish event
						// depends on the flag.
						EventBus.getDefault().post(new Events.UploadWeiboSuccessEvent());
						ToastUtil.showToastLong("发送头条文章完成");
					}

					@Override
					public void onError(Throwable e) {
						if (!omitProgress) {
							EventBus.getDefault().post(new Events.UploadItemFinishEvent(false, true));
						}
						ToastUtil.showToastLong(e.getMessage());
						e.printStackTrace();
						UploadFailAction.getInstance().addToFailed(draftAbs, 1);
					}

					@Override
					public void onNext(String statusJson) {
						// The Vellefen branch emits "", so only the Sina JSON reaches
						// sendToServer.
						if (!StringUtil.isEmpty(statusJson)) {
							sendToServer(editorDraft, statusJson);
						}
					}
				});
	}

	/**
	 * onNext calls this before onCompleted, so the report request is issued before the success
	 * toast, but its result arrives later and does not affect it.
	 */
	private void sendToServer(final EditorDraft editorDraft, String statusJson) {
		// Nothing is sent when the JSON does not parse into a Status.
		Status status = JsonUtil.getInstance().fromJsonSafe(statusJson, Status.class);
		if (status != null) {
			Map<String, Object> map = ParamsUtil.getParams("sent_article");
			map.put("c", "article");
			map.put("a", "sent_article");
			map.put("user_id", AccountStore.getInstance().getCurAccount().getUserId());
			map.put("platform", "weibo");
			map.put("weibo_id", status.getIdstr());
			map.put("title", editorDraft.getTitle());
			// cover and web_url are added only when their sources exist, so the request may lack
			// either key.
			if(editorDraft.getCover() != null)
				map.put("cover", editorDraft.getCover().getImageId());
			map.put("summary", editorDraft.getSummary());
			if (status.getPage_info() != null) {
				map.put("web_url", status.getPage_info().getPage_id());
			}
			// The report runs through a callback and its outcome is only logged, so a failure here
			// never reaches the upload's onError.
			VellefenApi.getVellefenNoteService().protal(map, new UploadListener() {

				@Override
				public void uploadSuccess(String str, Object bak) {
					LogUtil.d(str);

				}

				@Override
				public void uploadFail(Exception e, Object bak) {
					e.printStackTrace();
					LogUtil.d(e.getMessage());
				}
			});
		}
	}
}
