/*
 * Uploads one local image to the Sina open service and, on success, writes the returned picture id
 * into the cover or body block that owns it. Each job shares an AtomicInteger with the other
 * images of the same article and lowers it when the job ends in success, cancellation or final
 * failure, which lets the caller wait for all of them. Failed sends are repeated from the listener
 * until the retry budget runs out.
 */
package com.vellefen.weiconotepro.upload;

import android.graphics.Bitmap;

import com.google.gson.reflect.TypeToken;
import com.vellefen.weiconotepro.WApplication;
import com.vellefen.weiconotepro.base.BitmapUtil;
import com.vellefen.weiconotepro.base.BitmapUtil4Q;
import com.vellefen.weiconotepro.base.retrofit.SinaApi;
import com.vellefen.weiconotepro.base.utils.FileUtil;
import com.vellefen.weiconotepro.base.utils.JsonUtil;
import com.vellefen.weiconotepro.base.utils.LogUtil;
import com.vellefen.weiconotepro.base.utils.Utils;
import com.vellefen.weiconotepro.editor.DraftBody;
import com.vellefen.weiconotepro.editor.DraftCover;
import com.vellefen.weiconotepro.share.Events;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import retrofit.mime.TypedFile;

public class DraftBitmap extends DraftAbs {

	/**
	 * Marker passed as the listener's second argument to mean the image was already sent, so there
	 * is no reply to parse.
	 */
	private static final String hasUploaded = "hasUploaded";

	private Object holder;

	private String imagePath;
	private String imageUploadedUrl;
	private String imageIdentifier;
	private boolean passed;
	/**
	 * Retries left: starting from 5, a failing image is sent at most six times in all.
	 */
	private transient int retry = 5;


	private final AtomicInteger uploadingCount;


	public DraftBitmap(AtomicInteger uploadingCount) {
		this.uploadingCount = uploadingCount;
	}


	@Override
	public IDraftDeliver getDraftDeliver() {
		return new IDraftDeliver() {
			@Override
			public void upload() {

				// An image already marked as passed is not sent again; the listener is told at
				// once with the marker.
				if (isPassed()) {
					getCallback().uploadSuccess(null, hasUploaded);
					return;
				}
				TypedFile typedFile = new TypedFile("multipart/form-data", new File(imagePath));

				// Formats the check rejects are decoded, scaled to screen width and written to a
				// new file under the cache path with a random name, and that file is sent instead
				// of the original.
				if (!(Utils.checkImageTypeOk(imagePath))) {
					LogUtil.d("当前为不支持的格式，对其进行转换。");
					Bitmap bitmap = BitmapUtil4Q.decodeBitmapFromPath(imagePath, WApplication.getScreenWidth(), 0);
					File file = new File(FileUtil.FILE_CACHE_PATH + "/" + UUID.randomUUID() + ".tmp");
					BitmapUtil.storeImageAndRecycle(bitmap, file);
					typedFile = new TypedFile("multipart/form-data", file);
				}
				LogUtil.d("upload " + "开始上传" + imagePath);
				Map<String, Object> param = new HashMap<>();
				SinaApi.appendAuth(param);
				param.put("print_mark", 0);
				param.put("pic", typedFile);
				// The reply comes back through the cached listener, which retries by calling
				// upload on a fresh deliverer.
				SinaApi.getSinaOpenService().uploadImage(param, getCallback());
			}
		};
	}

	@Override
	protected UploadListener _createCallback() {
		return new UploadListener() {
			@Override
			public void uploadSuccess(String result, Object o) {

				if (!hasUploaded.equals(o)) {
					Map<String, String> map = JsonUtil.getInstance().fromJsonSafe(result, new TypeToken<HashMap<String, Object>>() {
					}.getType());
					// A body that is no JSON counts as a failed upload.
					if (map == null) {
						uploadFail(null, "没有数据返回");
						return;
					}
					// pic_id becomes the identifier given to the holder, and thumbnail_pic becomes
					// the URL recorded for the path.
					setImageIdentifier(map.get("pic_id"));
					setImageUploadedUrl(map.get("thumbnail_pic"));
					setPassed(true);

					ImageUrlAction.getInstance().addItem(getImagePath(), getImageUploadedUrl());
				}
				// Runs for fresh and already-passed images alike: the counter drops, the
				// path-to-id entry is stored, the holder receives the id and the manager drops the
				// job.
				uploadingCount.getAndDecrement();
				ImageUrlStore.getInstance().addItem(getImagePath(), getImageIdentifier());
				dealWithHolder();
				DraftUploadManager.getInstance().uploadFinish(DraftBitmap.this);
				EventBus.getDefault().post(new Events.UploadItemFinishEvent(true));
			}

			@Override
			public void uploadFail(Exception e, Object o) {
				// The manager is told the job finished before any retry. A retry sends the job
				// again through a new deliverer but the same listener.
				DraftUploadManager.getInstance().uploadFinish(DraftBitmap.this);
				// A cancelled image is counted down once and not tried again.
				if (isCancel()) {
					uploadingCount.getAndDecrement();
					return;
				}
				if (getRetry() > 0) {
					LogUtil.d("send image " + "发图进行重试 " + getImagePath());
					setRetry(getRetry() - 1);
					getDraftDeliver().upload();
				} else {
					// With retries used up, the image is marked as not passed, which makes
					// DraftDeliverAbs.prepareOnImage give up the whole article.
					setPassed(false);
					uploadingCount.getAndDecrement();
					EventBus.getDefault().post(new Events.UploadItemFinishEvent(false));
					RxUploadManager.feedbackImageUploadFail(imagePath, e, true);
				}
			}
		};
	}


	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getImageUploadedUrl() {
		return imageUploadedUrl;
	}

	public void setImageUploadedUrl(String imageUploadedUrl) {
		this.imageUploadedUrl = imageUploadedUrl;
	}

	public String getImageIdentifier() {
		return imageIdentifier;
	}

	public void setImageIdentifier(String imageIdentifier) {
		this.imageIdentifier = imageIdentifier;
	}

	public int getRetry() {
		return retry;
	}

	public void setRetry(int retry) {
		this.retry = retry;
	}

	public boolean isPassed() {
		return passed;
	}

	public void setPassed(boolean passed) {
		this.passed = passed;
	}


	public void setHolder(Object holder) {
		this.holder = holder;
	}

	/**
	 * Only DraftCover and DraftBody holders receive the id; a null or other holder is left alone.
	 */
	public void dealWithHolder() {
		if (holder == null)
			return;
		if (holder instanceof DraftCover) {
			((DraftCover) holder).setImageId(imageIdentifier);
		} else if (holder instanceof DraftBody) {
			((DraftBody) holder).setImageId(imageIdentifier);
		}
	}
}
