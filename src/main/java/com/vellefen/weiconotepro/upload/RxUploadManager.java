/*
 * Uploads the images of an editor draft to one of two image hosts and tracks the one draft upload
 * in progress. upload picks an IRxUploader by draft type and keeps its Subscription, so a new
 * upload or cancel can stop the previous one. uploadImageInDraft posts a progress event and then
 * runs the cover and the body images through uploadImage. uploadImage skips images already
 * recorded in ImageUrlStore and otherwise calls uploadBitmap. uploadBitmap sends the file to the
 * Sina endpoint, or to Qiniu for IMAGE_QINIU contexts, writes the result back onto the draft
 * holder, and on final failure reports through feedbackImageUploadFail.
 */
package com.vellefen.weiconotepro.upload;

import android.graphics.Bitmap;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.vellefen.weiconotepro.Constant;
import com.vellefen.weiconotepro.ParamsUtil;
import com.vellefen.weiconotepro.WApplication;
import com.vellefen.weiconotepro.account.AccountStore;
import com.vellefen.weiconotepro.base.BitmapUtil;
import com.vellefen.weiconotepro.base.BitmapUtil4Q;
import com.vellefen.weiconotepro.base.qiniu.QiniuService;
import com.vellefen.weiconotepro.base.retrofit.SinaApi;
import com.vellefen.weiconotepro.base.retrofit.VellefenApi;
import com.vellefen.weiconotepro.base.utils.DeviceUtil;
import com.vellefen.weiconotepro.base.utils.FileUtil;
import com.vellefen.weiconotepro.base.utils.JsonUtil;
import com.vellefen.weiconotepro.base.utils.LogUtil;
import com.vellefen.weiconotepro.base.utils.StringUtil;
import com.vellefen.weiconotepro.base.utils.ToastUtil;
import com.vellefen.weiconotepro.base.utils.Utils;
import com.vellefen.weiconotepro.cache.NetWorkStore;
import com.vellefen.weiconotepro.editor.DraftBody;
import com.vellefen.weiconotepro.editor.DraftCover;
import com.vellefen.weiconotepro.editor.EditorDraft;
import com.vellefen.weiconotepro.editor.RicherType;
import com.vellefen.weiconotepro.share.Events;
import com.vellefen.weiconotepro.upload.rxupload.RxUploadContext;
import com.vellefen.weiconotepro.upload.rxupload.ShareCodeRxUploader;
import com.vellefen.weiconotepro.upload.rxupload.UrlRxUploader;
import com.vellefen.weiconotepro.upload.rxupload.WechatRxUploader;
import com.vellefen.weiconotepro.upload.rxupload.WeiboRxUploader;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import retrofit.RetrofitError;
import retrofit.mime.TypedFile;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;

public class RxUploadManager {
    /**
     * Created eagerly when the class loads; with the private constructor this is the only
     * instance.
     */
    private static RxUploadManager instance = new RxUploadManager();

    /**
     * Subscription of the draft upload started last by upload. upload and cancel unsubscribe it
     * while it is still active, so at most one tracked upload runs at a time.
     */
    private Subscription currentSubscription;

    private RxUploadManager() {
    }

    public static RxUploadManager getInstance() {
        return instance;
    }

    /**
     * The format check and conversion below run as soon as this is called, not when the returned
     * Observable is subscribed. If Utils.checkImageTypeOk rejects the path, the image is decoded
     * at screen width and written to a random .tmp file in the cache directory, and that file is
     * sent instead. The draft and ImageUrlStore still use the original path.
     */
    public static Observable<String> uploadBitmap(final DraftBitmap draftBitmap, @Nullable RxUploadContext rxContext) {
        final String imagePath = draftBitmap.getImagePath();
        TypedFile fullFile = new TypedFile("multipart/form-data", new File(imagePath));
        if (!Utils.checkImageTypeOk(imagePath)) {
            LogUtil.d("当前为不支持的格式，对其进行转换。");
            Bitmap bitmap = BitmapUtil4Q.decodeBitmapFromPath(imagePath, WApplication.getScreenWidth(), 0);
            File tempFile = new File(FileUtil.FILE_CACHE_PATH + "/" + UUID.randomUUID() + ".tmp");
            BitmapUtil.storeImageAndRecycle(bitmap, tempFile);
            fullFile = new TypedFile("multipart/form-data", tempFile);
        }
        LogUtil.d("upload 开始上传" + imagePath);
        // A null context or any image type other than IMAGE_QINIU goes to the Sina endpoint. So in the
        // Qiniu branch rxContext is always non-null.
        boolean disableQiniu = rxContext == null || !RxUploadContext.IMAGE_QINIU.equals(rxContext.getUploadImageType());

        Observable<String> target;

        if (disableQiniu) {
            //使用新浪接口上传
            Map<String, Object> params = new HashMap<>();
            SinaApi.appendAuth(params);
            params.put("print_mark", 0);
            params.put("pic", fullFile);
            // Sina branch: the response map supplies pic_id as the image identifier and
            // thumbnail_pic as the uploaded URL.
            target = SinaApi
                    .getSinaOpenService()
                    .uploadImage(params)
                    .map(new Func1<Map<String, String>, String>() {
                        @Override
                        public String call(Map<String, String> result) {
                            // On success the holder gets the id and URL, and the path-to-id pair
                            // goes into ImageUrlStore so that uploadImage skips this path next
                            // time. A successful UploadItemFinishEvent is posted; the returned
                            // string is only logged.
                            draftBitmap.setImageIdentifier(result.get("pic_id"));
                            draftBitmap.setImageUploadedUrl(result.get("thumbnail_pic"));
                            ImageUrlStore.getInstance().addItem(draftBitmap.getImagePath(), draftBitmap.getImageIdentifier());
                            draftBitmap.dealWithHolder();
                            EventBus.getDefault().post(new Events.UploadItemFinishEvent(true));
                            return "上传完成" + imagePath;
                        }
                    });
        } else {
            // Copied into a final local so the anonymous Func1 below can read it; fullFile itself
            // may be reassigned above.
            final TypedFile finalTypedFile = fullFile;
            //使用七牛接口上传
            target = QiniuService
                    .getInstance()
                    .getQiniuToken(rxContext)
                    .flatMap(new Func1<String, Observable<String>>() {
                        @Override
                        public Observable<String> call(String s) {
                            return VellefenApi.covertResponse(QiniuService.getInstance().doQiniuUpload(
                                    finalTypedFile,
                                    QiniuService.generateFileName(""),
                                    s));
                        }
                    })
                    .map(new Func1<String, String>() {
                        @Override
                        public String call(String s) {
                            // A missing reply or an empty key throws, which sends the chain into
                            // the retry below. For a key of abc, the uploaded URL becomes the
                            // context's Qiniu domain plus /abc, and the key is recorded through
                            // addItemQiniu, the Qiniu side of ImageUrlStore.
                            Map<String, String> qiniuResponse = JsonUtil.getInstance().fromJsonSafe(s, new TypeToken<Map<String, String>>() {
                            }.getType());
                            String pid = null;
                            if (qiniuResponse == null || TextUtils.isEmpty(qiniuResponse.get("key"))) {
                                throw new RuntimeException("七牛返回数据为空");
                            } else {
                                pid = qiniuResponse.get("key");
                            }
                            draftBitmap.setImageIdentifier(pid);
                            draftBitmap.setImageUploadedUrl(rxContext.getQiniuDomain() + "/" + pid);
                            ImageUrlStore.getInstance().addItemQiniu(draftBitmap.getImagePath(), draftBitmap.getImageIdentifier());
                            draftBitmap.dealWithHolder();
                            EventBus.getDefault().post(new Events.UploadItemFinishEvent(true));
                            return "上传完成" + imagePath;
                        }
                    });

        }
        // retry resubscribes the whole chain, including the Qiniu token request, while the attempt
        // count is below 5. Attempts 1 to 4 resubscribe on error and the fifth error passes on, so
        // an image gets at most five tries. Only that last error reaches doOnError, which posts a
        // failed UploadItemFinishEvent and files a report; the error still goes on to the
        // subscriber.
        return target.retry(new Func2<Integer, Throwable, Boolean>() {
            @Override
            public Boolean call(Integer integer, Throwable throwable) {
                LogUtil.d("retry " + integer + " - " + throwable);
                return integer < 5;
            }
        }).doOnError(new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                LogUtil.d("图片上传失败 " + throwable);
                EventBus.getDefault().post(new Events.UploadItemFinishEvent(false));
                feedbackImageUploadFail(imagePath, throwable, disableQiniu);
            }
        });
    }

    /**
     * Reports a failed image upload to the feedback endpoint and shows the error as a toast. The
     * whole body sits in a catch of Throwable, so nothing thrown here escapes into the doOnError
     * that calls it.
     */
    public static void feedbackImageUploadFail(String imagePath, Throwable throwable, boolean disableQiniu) {
        try {
            // The thread check is only logged; the work below runs on whatever thread delivered
            // the error.
            boolean mainThread = Looper.getMainLooper().getThread() == Thread.currentThread();
            LogUtil.d(mainThread ? "是主线程" : "不是主线程");
            //反馈这个图片上传失败
            Map<String, Object> params = ParamsUtil.getParams("feedback");
            params.put("user_id", AccountStore.getCurAccountId());
            params.put("uuid", DeviceUtil.deviceUniqueId());
            params.put("content", "自动收集图片上传失败");
            // The message defaults to the throwable's own. For a RetrofitError with a non-empty
            // body, a JSON field named error replaces it. A body that does not parse or lacks that
            // field keeps the default, and an IOException while reading is ignored.
            String errmsg = throwable.getMessage();
            if (throwable instanceof RetrofitError) {
                RetrofitError error = ((RetrofitError) throwable);
                if (error.getResponse() != null
                        && error.getResponse().getBody() != null
                        && error.getResponse().getBody().length() > 0) {
                    try {
                        String body = FileUtil.readString(error.getResponse().getBody().in(), "UTF-8");
                        Map<String, Object> map = JsonUtil.getInstance().fromJsonSafe(body, new TypeToken<HashMap<String, Object>>() {
                        }.getType());
                        Object errorField = map == null ? null : map.get("error");
                        if (errorField != null) {
                            errmsg = String.valueOf(errorField);
                        }
                    } catch (IOException e) {
                    }
                }
            }

            // Example: "auto:[/sdcard/a.jpg]{timeout}{七牛}". The last part names the image host:
            // disableQiniu=true means Sina.
            params.put("contact", String.format("auto:[%s]{%s}{%s}",
                    imagePath, errmsg, disableQiniu ? "sina图床" : "七牛"));
            ToastUtil.finalToast(errmsg);
            // The feedback result goes unused, since both callbacks of the listener are empty.
            VellefenApi.getVellefenNoteService().postFeedBack(
                    params, new UploadListener() {
                        @Override
                        public void uploadSuccess(String success, Object bak) {
                        }

                        @Override
                        public void uploadFail(Exception e, Object bak) {
                        }
                    });
        } catch (Throwable e) {
        }
    }

    /**
     * Throws IllegalStateException at call time, before any Observable exists, when the context or
     * its draft is missing. The returned Observable emits a single true once the cover and every
     * qualifying body image are uploaded or skipped. Any failure surfaces as a RuntimeException
     * with a fixed message.
     */
    public static Observable<Boolean> uploadImageInDraft(final RxUploadContext rxContext) {
        if (rxContext == null || rxContext.getDraftAbs() == null) {
            throw new IllegalStateException("draft不能为空");
        }
        final EditorDraft editorDraft = rxContext.getDraftAbs().getEditorDraft();
        // The progress total is the collected image count plus one; for a cover and two existing
        // body images that is 4.
        if (!rxContext.isOmitProgress()) {
            List<String> all = collectImageToUpload(editorDraft);
            EventBus.getDefault().post(new com.vellefen.weiconotepro.editor.Events.UploadArticleEvent(all.size() + 1, rxContext.getTitle(), rxContext.isWeiboMode()));
        }
        // The cover is handled first, and its string result only triggers the body stage, so body
        // uploads start after the cover finishes or is skipped.
        return Observable.just("start")
                .flatMap(new Func1<String, Observable<String>>() {
                    @Override
                    public Observable<String> call(String s) {
                        LogUtil.d(s);
                        if (editorDraft.getCover() != null && !StringUtil.isEmpty(editorDraft.getCover().getImage_path())) {
                            String imagePath = editorDraft.getCover().getImage_path();
                            return uploadImage(imagePath, editorDraft.getCover(), rxContext);
                        } else {
                            return Observable.just("没有封面需要上传");
                        }
                    }
                })
                .flatMap(new Func1<String, Observable<String>>() {
                    @Override
                    public Observable<String> call(String s) {
                        LogUtil.d(s);
                        // Body blocks count only if they are img blocks with a non-empty path that
                        // exists on disk. flatMap subscribes to the uploads of all such blocks at
                        // once, so they may run side by side and finish in any order.
                        return Observable.from(editorDraft.getBody())
                                .filter(new Func1<DraftBody, Boolean>() {
                                    @Override
                                    public Boolean call(DraftBody brick) {
                                        if (!RicherType.img.getTag().equals(brick.getType())
                                                || StringUtil.isEmpty(brick.getImage_path())
                                                || !FileUtil.exist(brick.getImage_path())) {
                                            return false;
                                        }
                                        return true;
                                    }
                                })
                                .flatMap(new Func1<DraftBody, Observable<String>>() {
                                    @Override
                                    public Observable<String> call(DraftBody brick) {
                                        return uploadImage(brick.getImage_path(), brick, rxContext);
                                    }
                                });
                    }
                })
                .all(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String s) {
                        LogUtil.d(s);
                        return true;
                    }
                })
                .doOnNext(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        //全部上传完成后，用已上传记录设置预览图片
                        if (!StringUtil.isEmpty(editorDraft.getPreview_image_path())
                                && ImageUrlStore.getInstance().hasUpload(editorDraft.getPreview_image_path())) {
                            String newPreImageUrl = ImageUrlStore.getInstance().getUploadedId(editorDraft.getPreview_image_path());
                            editorDraft.setPreview_image(newPreImageUrl);
                        }
                    }
                })
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends Boolean>>() {
                    @Override
                    public Observable<? extends Boolean> call(Throwable throwable) {
                        throw new RuntimeException("图片上传失败");
                    }
                });
    }

    /**
     * 通过这个方法得到所有需要上传的图片的路径
     */
    private static List<String> collectImageToUpload(final EditorDraft editorDraft) {
        // The chain has no scheduler, so it runs synchronously inside subscribe and the list is
        // complete when returned. The cover path is added when non-empty, with no disk check. Body
        // paths pass the same filter uploadImageInDraft applies. Errors are swallowed and leave a
        // partial list.
        final List<String> imagePaths = new ArrayList<>();
        Observable
                .just("找到需要上传的图片")
                .doOnNext(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        if (editorDraft.getCover() != null && !StringUtil.isEmpty(editorDraft.getCover().getImage_path())) {
                            String imagePath = editorDraft.getCover().getImage_path();
                            imagePaths.add(imagePath);
                        }
                    }
                })
                .flatMap(new Func1<String, Observable<DraftBody>>() {
                    @Override
                    public Observable<DraftBody> call(String s) {
                        return Observable.from(editorDraft.getBody());
                    }
                })
                .filter(new Func1<DraftBody, Boolean>() {
                    @Override
                    public Boolean call(DraftBody brick) {
                        if (RicherType.img.getTag().equals(brick.getType())
                                && !StringUtil.isEmpty(brick.getImage_path())
                                && FileUtil.exist(brick.getImage_path())) {
                            return true;
                        } else {
                            return false;
                        }
                    }
                })
                .subscribe(new Subscriber<DraftBody>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(DraftBody draftBody) {
                        imagePaths.add(draftBody.getImage_path());
                    }
                });
        return imagePaths;
    }


    /**
     * Resolves a draft image path and either skips it or hands it to uploadBitmap; holder is the
     * DraftCover or DraftBody that receives the result. A path starting with {APP} has that token
     * replaced by Constant.APP_SD_PATH first, and the expanded path is the one recorded and
     * uploaded. Each skip posts a successful UploadItemFinishEvent, so progress still advances.
     */
    private static Observable<String> uploadImage(String path, Object holder, RxUploadContext rxContext) {
        String imagePath = path;
        if (imagePath.startsWith("{APP}")) {
            imagePath = imagePath.replace("{APP}", Constant.APP_SD_PATH);
        }
        Observable<String> target;
        if (!FileUtil.exist(imagePath)) {
            EventBus.getDefault().post(new Events.UploadItemFinishEvent(true));
            target = Observable.just("图片不存在，忽略");
        } else {
            String originName = null;
            // Lookups stay with the chosen host. A Qiniu context checks only Qiniu records. Any
            // other context checks Sina records and then the cover paths from NetWorkStore, where
            // the file name serves as the id; for /x/cover.jpg that is cover.jpg.
            if (RxUploadContext.IMAGE_QINIU.equals(rxContext.getUploadImageType())) {
                if (ImageUrlStore.getInstance().hasUploadQiniu(imagePath)) {
                    originName = ImageUrlStore.getInstance().getUploadedIdQiniu(imagePath);
                }
            } else {
                if (ImageUrlStore.getInstance().hasUpload(imagePath)) {
                    originName = ImageUrlStore.getInstance().getUploadedId(imagePath);
                } else if (NetWorkStore.getInstance().getCoverImagePath().contains(imagePath)) {
                    originName = new File(imagePath).getName();
                }
            }

            // A found id is set on the holder directly. A holder of any other type gets nothing,
            // but the event is still posted.
            if (!StringUtil.isEmpty(originName)) {
                if (holder instanceof DraftCover) {
                    ((DraftCover) holder).setImageId(originName);
                } else if (holder instanceof DraftBody) {
                    ((DraftBody) holder).setImageId(originName);
                }
                EventBus.getDefault().post(new Events.UploadItemFinishEvent(true));
                target = Observable.just("找到图片上传记录，不再上传");
            } else {
                // The DraftBitmap carries only the path and holder. uploadBitmap sets the id and
                // URL on it and then calls dealWithHolder.
                DraftBitmap draftBitmap = new DraftBitmap(null);
                draftBitmap.setHolder(holder);
                draftBitmap.setImagePath(imagePath);
                target = uploadBitmap(draftBitmap, rxContext);
            }
        }
        return target;
    }

    /**
     * With no network connection it shows a toast and returns, leaving any running upload
     * untouched. DraftMore and DraftCreateUrl share UrlRxUploader, and an unlisted draft type
     * returns silently. The running upload is cancelled only after an uploader is chosen, and the
     * new Subscription then replaces it.
     */
    public void upload(DraftAbs draft) {
        if (!Utils.isConnected(WApplication.getContext())) {
            ToastUtil.showToastLong("当前没有网络连接");
            return;
        }
        IRxUploader uploader = null;
        if (draft instanceof DraftWeichat) {
            uploader = new WechatRxUploader();
        } else if (draft instanceof DraftMore || draft instanceof DraftCreateUrl) {
            uploader = new UrlRxUploader();
        } else if (draft instanceof DraftShare) {
            uploader = new ShareCodeRxUploader();
        } else if (draft instanceof DraftWeibo) {
            uploader = new WeiboRxUploader();
        } else {
            return;
        }
        if (currentSubscription != null
                && !currentSubscription.isUnsubscribed()) {
            currentSubscription.unsubscribe();
        }
        currentSubscription = uploader.upload(draft);
    }

    /**
     * The field is cleared only when the subscription was still active, so a finished subscription
     * stays referenced until the next upload replaces it.
     */
    public void cancel() {
        LogUtil.d("触发取消");
        if (currentSubscription != null && !currentSubscription.isUnsubscribed()) {
            currentSubscription.unsubscribe();
            currentSubscription = null;
        }
    }
}
