/*
 * Shows a sheet of share targets for a draft passed in the intent as JSON, then hands the chosen
 * target's wrapper object to RxUploadManager and closes. initView reads the draft and payMode
 * extras. If the draft is missing or fails to parse, the screen closes at once; otherwise an entry
 * animation waits for the first draw, and in pay mode every item except Weibo is disabled. Each
 * handler wraps mEditorDraft and calls finish, which plays a 400 ms exit animation and swallows
 * touches before the activity really finishes.
 */
package com.vellefen.weiconotepro.share;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.OvershootInterpolator;

import butterknife.InjectView;
import butterknife.OnClick;

import com.vellefen.weiconotepro.Constant;
import com.vellefen.weiconotepro.R;
import com.vellefen.weiconotepro.account.Account;
import com.vellefen.weiconotepro.account.AccountStore;
import com.vellefen.weiconotepro.base.AnalysisEvent;
import com.vellefen.weiconotepro.base.BaseActivity;
import com.vellefen.weiconotepro.base.utils.JsonUtil;
import com.vellefen.weiconotepro.base.utils.StringUtil;
import com.vellefen.weiconotepro.base.utils.ToastUtil;
import com.vellefen.weiconotepro.editor.EditorDraft;
import com.vellefen.weiconotepro.template.PreviewActivity;
import com.vellefen.weiconotepro.upload.DraftCreateUrl;
import com.vellefen.weiconotepro.upload.DraftMore;
import com.vellefen.weiconotepro.upload.DraftShare;
import com.vellefen.weiconotepro.upload.DraftWeibo;
import com.vellefen.weiconotepro.upload.DraftWeichat;
import com.vellefen.weiconotepro.upload.RxUploadManager;

public class ShareActivity extends BaseActivity {
	@InjectView(R.id.act_share_bg)
	View mShareBg;
	@InjectView(R.id.act_share_container)
	ViewGroup mShareContainer;
	@InjectView(R.id.act_share_weibo)
	ShareItemView mShareWeibo;
	@InjectView(R.id.act_share_weixin)
	ShareItemView mShareWeixin;
	@InjectView(R.id.act_share_weichat)
	ShareItemView mShareWeichat;
	@InjectView(R.id.act_share_create_url)
	ShareItemView mShareCreateUrl;
	@InjectView(R.id.act_share_share)
	ShareItemView mShareShare;
	@InjectView(R.id.act_share_more)
	ShareItemView mShareMore;
	@InjectView(R.id.act_share)
	View mShare;
	@InjectView(R.id.act_share_pic)
	ShareItemView mSharePic;
	private EditorDraft mEditorDraft;
	/**
	 * Taken from the payMode extra and false when absent. When it is true, every handler except
	 * send2Weibo shows PAY_MODE_TIP instead of uploading.
	 */
	private boolean mPayMode;
	/**
	 * Set by finish(): touches during the exit animation reach no item, so nothing goes twice.
	 */
	private boolean mClosing;
	public static final String PAY_MODE_TIP = "付费阅读功能开启后，文章仅支持分享到微博「头条文章」";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		// Plugin mode recolors the sheet and the mask, and hides mShareWeixin and mShareWeichat so
		// their handlers can't be tapped.
		if (Constant.PluginMode) {
			mShare.setBackgroundColor(Color.WHITE);
			mShareBg.setBackgroundColor(getResources().getColor(R.color.main_xiangbin));
			mShareWeixin.setVisibility(View.GONE);
			mShareWeichat.setVisibility(View.GONE);
		}
		setUp();
		AnalysisEvent.onEvent(me, "open_share");
	}

	@Override
	public void initView() {
		super.initView();
		String draftStr = getIntent().getStringExtra("draft");
		mPayMode = getIntent().getBooleanExtra("payMode",false);
		// With no draft, mEditorDraft stays null. finish() then sets mClosing, so touches are
		// swallowed and no handler can run against the null draft.
		if (StringUtil.isEmpty(draftStr)) {
			ToastUtil.showToastLong("数据丢失");
			finish();
		} else {
			// A null result is treated as a failed parse, and the screen closes the same way.
			mEditorDraft = JsonUtil.getInstance().fromJsonSafe(draftStr, EditorDraft.class);
			if (mEditorDraft == null) {
				ToastUtil.showToastLong("信息丢失，请重试");
				finish();
			} else {
				// The animation waits for a pre-draw so that setUpAnimal sees the container's
				// measured height. The listener removes itself so it runs only once, and returning
				// false cancels that frame, so the views are never drawn at their final position
				// first.
				mShareBg.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						setUpAnimal();
						mShareBg.getViewTreeObserver().removeOnPreDrawListener(this);
						return false;
					}
				});
				if (mPayMode) {
					mShareWeichat.disable();
					mShareWeixin.disable();
					mShareCreateUrl.disable();
					mShareShare.disable();
					mShareMore.disable();
					mSharePic.disable();
				}
			}
		}

	}

	private void setUpAnimal() {
		mShareBg.setAlpha(0);
		mShareContainer.setAlpha(0);
		// The container starts one full height below its place, e.g. a 600 px container starts 600
		// px down and slides to 0 over 400 ms with overshoot tension 2 while it fades in together
		// with the mask.
		mShareContainer.setTranslationY(mShareContainer.getHeight());
		mShareBg.animate().alpha(1).setDuration(400).start();
		mShareContainer.animate().alpha(1).translationY(0).setInterpolator(new OvershootInterpolator(2)).setDuration(400).start();
	}

	@OnClick(R.id.act_share_bg)
	public void clickOnMask() {
		finish();
	}

	@OnClick(R.id.act_share_weibo)
	public void send2Weibo() {
		// send2Weibo has no pay-mode check, so this is the only target that stays usable in pay
		// mode.
		if (isCoverEmpty()) {
			ToastUtil.showToastLong("封面不能为空");
		} else {
			DraftWeibo draftWeibo = new DraftWeibo();
			draftWeibo.setEditorDraft(mEditorDraft);
			Account account = AccountStore.getInstance().getCurAccount();
			draftWeibo.setAccessToken(account.getTokenStr());
			// A non-numeric user id makes parseLong throw before the upload is handed off.
			draftWeibo.setAccountId(Long.parseLong(account.getUserId()));
			RxUploadManager.getInstance().upload(draftWeibo);
			AnalysisEvent.onEvent(me, "btn_share", "微博");
			finish();
		}

	}

	@OnClick(R.id.act_share_weixin)
	public void send2Weixin() {
		// The analytics event is sent even when pay mode blocks the share, whereas the other
		// handlers log only after that check.
		_shareWeixin(0);
		AnalysisEvent.onEvent(me, "btn_share", "微信");
	}

	@OnClick(R.id.act_share_weichat)
	public void send2Weichat() {
		_shareWeixin(1);
		AnalysisEvent.onEvent(me, "btn_share", "朋友圈");
	}

	@OnClick(R.id.act_share_pic)
	public void save2Image() {
		if (isPayMode()) {
			ToastUtil.showToastLong(PAY_MODE_TIP);
		} else {
			Intent intent = new Intent(me, PreviewActivity.class);
			intent.putExtra("draftId", mEditorDraft.getId());
			intent.putExtra("draftType", 1);
			startActivity(intent);
			finish();
		}
	}
	private void _shareWeixin(int scence){
		if (isPayMode()) {
			ToastUtil.showToastLong(PAY_MODE_TIP);
		} else {
			// The scene is passed through unchanged: 0 from send2Weixin, 1 from send2Weichat.
			DraftWeichat draftWeichat = new DraftWeichat(scence);
			draftWeichat.setEditorDraft(mEditorDraft);
			Account account = AccountStore.getInstance().getCurAccount();
			draftWeichat.setAccessToken(account.getTokenStr());
			draftWeichat.setAccountId(Long.parseLong(account.getUserId()));
			RxUploadManager.getInstance().upload(draftWeichat);
			finish();
		}
	}
	private boolean isPayMode() {
		return mPayMode;
	}
	private boolean isCoverEmpty() {
		// && binds tighter than ||, so the cover counts as empty when it is missing, or when both
		// imageId and image_path are empty. For example, a cover with only image_path set counts
		// as present.
		return mEditorDraft.getCover() == null || StringUtil.isEmpty(mEditorDraft.getCover().getImageId())
				&& StringUtil.isEmpty(mEditorDraft.getCover().getImage_path());
	}

	@OnClick(R.id.act_share_share)
	public void doShareArticle() {
		if (isPayMode()) {
			ToastUtil.showToastLong(PAY_MODE_TIP);
		} else {
			AnalysisEvent.onEvent(me, "btn_share", "共享文稿");
			DraftShare draftShare = new DraftShare();
			draftShare.setEditorDraft(mEditorDraft);
			RxUploadManager.getInstance().upload(draftShare);
			finish();
		}
	}

	@OnClick(R.id.act_share_create_url)
	public void doCreateUrl() {
		if (isPayMode()) {
			ToastUtil.showToastLong(PAY_MODE_TIP);
		} else {
			AnalysisEvent.onEvent(me, "btn_share", "生成链接");
			DraftCreateUrl draftCreateUrl = new DraftCreateUrl();
			draftCreateUrl.setEditorDraft(mEditorDraft);
			RxUploadManager.getInstance().upload(draftCreateUrl);
			finish();
		}
	}

	@OnClick(R.id.act_share_more)
	public void share2More() {
		if (isPayMode()) {
			ToastUtil.showToastLong(PAY_MODE_TIP);
		} else {
			AnalysisEvent.onEvent(me, "btn_share", "分享更多");
			DraftMore draftMore = new DraftMore();
			draftMore.setEditorDraft(mEditorDraft);
			RxUploadManager.getInstance().upload(draftMore);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Calls the real Activity.finish and bypasses the animated override below. The delayed
	 * runnable uses it.
	 */
	public void _finish() {
		super.finish();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// While closing, this returns true, so events are consumed without reaching any view.
		return mClosing || super.dispatchTouchEvent(ev);
	}

	@Override
	public void finish() {
		mClosing = true;
		mShareBg.animate().alpha(0).setDuration(400).start();
		// Reverses the entry animation: the container slides down by its own height while both
		// views fade out.
		mShareContainer.animate().alpha(0).translationY(mShareContainer.getHeight()).setInterpolator(new OvershootInterpolator(2)).setDuration(400).start();
		// The delay matches the 400 ms animation, so the activity ends as the fade completes.
		// overridePendingTransition(0, 0) then suppresses the default exit transition.
		mShareBg.postDelayed(new Runnable() {
			@Override
			public void run() {
				_finish();
				overridePendingTransition(0, 0);
			}
		}, 400);

	}
}
