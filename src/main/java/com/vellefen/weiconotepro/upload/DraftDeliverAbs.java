/*
 * Base for deliverers that send an article. prepareOnImage gets every image of the draft uploaded
 * first and returns the draft with picture ids filled in. Images already known to ImageUrlStore,
 * or taken from the account's material folder, reuse their stored ids, and the rest become
 * DraftBitmap jobs queued on DraftUploadManager. The calling thread then blocks, polling once a
 * second, until every job has ended.
 */
package com.vellefen.weiconotepro.upload;

import android.support.annotation.Nullable;

import com.vellefen.weiconotepro.Constant;
import com.vellefen.weiconotepro.account.AccountStore;
import com.vellefen.weiconotepro.album.MaterialSourceStore;
import com.vellefen.weiconotepro.base.utils.LogUtil;
import com.vellefen.weiconotepro.base.utils.StringUtil;
import com.vellefen.weiconotepro.cache.CacheStore;
import com.vellefen.weiconotepro.editor.DraftBody;
import com.vellefen.weiconotepro.editor.EditorDraft;
import com.vellefen.weiconotepro.editor.Events;
import com.vellefen.weiconotepro.editor.RicherType;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class DraftDeliverAbs implements IDraftDeliver {

	protected DraftAbs draftAbs;

	public DraftDeliverAbs(DraftAbs editorUpload) {
		this.draftAbs = editorUpload;
	}

	@Nullable
	public EditorDraft prepareOnImage() {
		// Shared by all image jobs of this call; each job lowers it when it ends.
		AtomicInteger uploadingCount = new AtomicInteger(0);


		final List<DraftBitmap> uploadingDraft = new ArrayList<>();
		// The draft and its body list are dereferenced without checks, so neither may be null
		// here.
		EditorDraft editorDraft = draftAbs.getEditorDraft();
		LogUtil.d("editorDraft " + editorDraft);
		if (editorDraft.getCover() != null && !StringUtil.isEmpty(editorDraft.getCover().getImage_path())) {
			String path = editorDraft.getCover().getImage_path();
			// Paths stored with the {APP} prefix are expanded before lookup and upload; for
			// example, {APP}/a.jpg becomes APP_SD_PATH followed by /a.jpg.
			if (path.startsWith("{APP}")) {
				path = path.replace("{APP}", Constant.APP_SD_PATH);
			}
			if (ImageUrlStore.getInstance().hasUpload(path)) {
				String id = ImageUrlStore.getInstance().getUploadedId(path);
				editorDraft.getCover().setImageId(id);
			} else {
				DraftBitmap draftBitmap = new DraftBitmap(uploadingCount);
				draftBitmap.setHolder(editorDraft.getCover());
				draftBitmap.setImagePath(path);
				DraftUploadManager.getInstance().uploadDraft(draftBitmap);
				uploadingCount.getAndIncrement();
				uploadingDraft.add(draftBitmap);
			}
		}

		for (DraftBody child : editorDraft.getBody()) {
			if (RicherType.img.getTag().equals(child.getType())) {
				if (StringUtil.isEmpty(child.getImage_path())) {
					continue;
				}
				String path = child.getImage_path();
				if (path.startsWith("{APP}")) {
					path = path.replace("{APP}", Constant.APP_SD_PATH);
				}
				// Images inside the current account's material folder take their pid from
				// MaterialSourceStore, and if one is found the image is skipped below.
				if (path.startsWith(CacheStore.getInstance().getMaterialSourceDir(AccountStore.getCurAccountId()))) {
					LogUtil.d("是素材图片，直接使用上传的pid");
					String pid = MaterialSourceStore.getInstance().findMaterialPid(path);
					child.setImageId(pid);
				}
				if (!StringUtil.isEmpty(child.getImageId())) {
					continue;
				}
				if (ImageUrlStore.getInstance().hasUpload(path)) {
					String id = ImageUrlStore.getInstance().getUploadedId(path);
					child.setImageId(id);
				} else {
					DraftBitmap draftBitmap = new DraftBitmap(uploadingCount);
					draftBitmap.setHolder(child);
					draftBitmap.setImagePath(path);
					DraftUploadManager.getInstance().uploadDraft(draftBitmap);
					uploadingCount.getAndIncrement();
					uploadingDraft.add(draftBitmap);
				}
			}
		}
		// The item count is the images to send plus one for the article itself, so two new images
		// give 3.
		EventBus.getDefault().post(new Events.UploadArticleEvent(uploadingDraft.size() + 1, "上传文章", false));
		//循环等待图片的上传。
		try {
			// An interrupt abandons the wait and returns null, leaving the queued jobs running.
			while (uploadingCount.get() > 0) {
				TimeUnit.SECONDS.sleep(1);
			}
		} catch (InterruptedException e) {
			return null;
		}
		// If any image failed, this call's image jobs and the article job itself are taken off the
		// manager's list, and null is returned so the article is not sent.
		for (DraftBitmap bitmap : uploadingDraft) {
			if (!bitmap.isPassed()) {
				List<DraftAbs> managerDrafts = DraftUploadManager.getInstance().getUploadingDraft();
				// Walking from the end keeps the indices of unvisited entries valid while
				// removing.
				for (int i = managerDrafts.size() - 1; i >= 0; i--) {
					if (uploadingDraft.indexOf(managerDrafts.get(i)) >= 0) {
						managerDrafts.remove(i);
					}
				}
				managerDrafts.remove(this.draftAbs);
				editorDraft = null;
				break;
			}
		}
		return editorDraft;
	}


	@Override
	public abstract void upload();
}
