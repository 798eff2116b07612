/*
 * Shows a bottom share sheet for a note passed in the Intent, with an animated entrance and exit.
 * initView reads the note and a share mode, and schedules the slide-in only when the note has a
 * web URL. Each button handler either sends the note out, posts an EventBus event for another
 * screen, or asks before posting a delete event. Every path then goes through the overridden
 * finish(), which plays the reverse animation and only closes the activity 400 ms later.
 */
package com.vellefen.weiconotepro.share;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.OvershootInterpolator;

import butterknife.InjectView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.qihuan.core.EasyButton;
import com.qihuan.core.EasyDialog;
import com.vellefen.weiconotepro.R;
import com.vellefen.weiconotepro.base.ActivityHelper;
import com.vellefen.weiconotepro.base.AnalysisEvent;
import com.vellefen.weiconotepro.base.BaseActivity;
import com.vellefen.weiconotepro.base.retrofit.SinaApi;
import com.vellefen.weiconotepro.base.utils.ToastUtil;
import com.vellefen.weiconotepro.upload.UploadListener;
import com.vellefen.weiconotepro.weiconotetimeline.VellefenNote;
import com.vellefen.weiconotepro.wxapi.WeixinShare;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class ShareForTimelineActivity extends BaseActivity {

    /**
     * This is the "share_type" extra and defaults to 0. A value of 0 picks the headline wording
     * and the Sina delete text. Any other value picks the plain wording and the Weixin delete
     * text.
     */
    private int currentModel = 0;

    @InjectView(R.id.act_share_bg)
    View mShareBg;

    @InjectView(R.id.act_share_container)
    ViewGroup mShareContainer;

    VellefenNote vellefenNote;
    /**
     * This is copied from the note only when it is non-empty, and otherwise stays null.
     * doCreateUrl and share2More post it as it stands.
     */
    String webUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_for_timeline);
        setUp();
        // The label is chosen from currentModel as it is after setUp(): 0 gives "微博" and any other
        // value gives "微信".
        AnalysisEvent.onEvent(me, "btn_sended_more", currentModel == 0 ? "微博" : "微信");
    }

    @Override
    public void initView() {
        super.initView();
        vellefenNote = (VellefenNote) getIntent().getSerializableExtra("weiconote");
        currentModel = getIntent().getIntExtra("share_type", 0);

        if(vellefenNote != null && !TextUtils.isEmpty(vellefenNote.getWeb_url())){
            webUrl = vellefenNote.getWeb_url();
            // 视图绘制前执行一次入场动画
            mShareBg.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    setUpAnimal();
                    mShareBg.getViewTreeObserver().removeOnPreDrawListener(this);
                    // The listener removes itself, so the entrance runs once. Returning false
                    // cancels this draw pass, so no frame appears with the views fully visible
                    // before their alpha is set to 0.
                    return false;
                }
            });
        }

    }

    private void setUpAnimal() {
        mShareBg.setAlpha(0);
        mShareContainer.setAlpha(0);
        // The container starts one full height below its place. For example, a 300 px container
        // starts at translationY 300 and slides to 0. Tension 2 makes it pass slightly beyond 0
        // before it settles.
        mShareContainer.setTranslationY(mShareContainer.getHeight());
        mShareBg.animate().alpha(1).setDuration(400).start();
        mShareContainer.animate().alpha(1).translationY(0)
                .setInterpolator(new OvershootInterpolator(2f))
                .setDuration(400).start();
    }

    @OnClick(R.id.act_share_bg)
    public void clickOnMask(){
        finish();
    }


    @OnClick(R.id.act_share_weibo)
    public void send2Weibo() {
        // Without a note there is nothing to share.
        if (vellefenNote == null) return;
        Map<String, Object> params = new HashMap<>();
        // Auth values are added to the same map as the status text. Both are then sent in the
        // single sendWeibo request.
        SinaApi.appendAuth(params);
        if (currentModel == 0) {
            // The note's web URL is appended right after the closing title bracket, with no space.
            // This reads the note directly, not the webUrl field.
            params.put("status", "我分享了一篇头条文章:《"
                    + vellefenNote.getTitle() + "》" + vellefenNote.getWeb_url());
        } else {
            params.put("status", "我分享了一篇文章:《"
                    + vellefenNote.getTitle() + "》" + vellefenNote.getWeb_url());
        }
        SinaApi.getSinaOpenService().sendWeibo(params,
                new UploadListener() {
                    @Override
                    public void uploadSuccess(String result, Object bak) {
                        ToastUtil.showToastShort("发送成功");
                    }

                    @Override
                    public void uploadFail(Exception e, Object bak) {
                        ToastUtil.showToastShort("发送失败");
                    }
                });
        // The sheet closes without waiting for the request. Whichever toast applies appears after
        // the exit animation has started.
        finish();
    }

    @OnClick(R.id.act_share_weixin)
    public void send2Weixin() {
        // The cover is scaled to fit within 150x150. Sharing and closing happen only in
        // onResourceReady, and no failure callback is overridden, so if the cover fails to load
        // nothing is shared and the sheet stays open. Without a note nothing is shared.
        if (vellefenNote == null) return;
        Glide.with(this).load(vellefenNote.getCover())
                .asBitmap()
                .fitCenter()
                .into(new SimpleTarget<Bitmap>(150, 150) {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {

                        // The link passed is the webUrl field, not the note's own URL, so it is
                        // null when the note had no web URL.
                        WeixinShare.share2Weixin(vellefenNote.getTitle(), vellefenNote.getSummary(), resource, webUrl);
                        finish();
                    }
                });
    }

    @OnClick(R.id.act_share_weichat)
    public void send2Weichat() {
        // This follows the same path as send2Weixin: a cover scaled to fit 150x150, sharing and
        // closing only in onResourceReady. The only difference is that it targets
        // share2WeixinCircle.
        if (vellefenNote == null) return;
        Glide.with(this).load(vellefenNote.getCover())
                .asBitmap()
                .fitCenter()
                .into(new SimpleTarget<Bitmap>(150, 150) {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        WeixinShare.share2WeixinCircle(vellefenNote.getTitle(), vellefenNote.getSummary(), resource, webUrl);
                        finish();
                    }
                });
    }

    @OnClick(R.id.act_share_create_url)
    public void doCreateUrl(){
        // This posts the link for an editor-side subscriber and closes at once. It does not check
        // whether webUrl is null.
        EventBus.getDefault().post(new com.vellefen.weiconotepro.editor.Events.ShareCreateUrlSuccessEvent(webUrl));
        finish();
    }

    @OnClick(R.id.act_share_delete)
    public void deleteArticle(){
        // The confirmation text depends on the share mode, but the title and the buttons are the
        // same for both modes.
        int resId = currentModel == 0 ? R.string.delete_tips_content_sina : R.string.delete_tips_content_weixin;
        ActivityHelper.getEDialogBuilder(me)
                .title("提示")
                .content(resId)
                .positiveText("删除")
                .negativeText("取消")
                .onPositive(new EasyDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull EasyDialog dialog, @NonNull EasyButton.EasyButtonType which) {
                        // The delete event carries no note or id, so any subscriber has to know
                        // which note is meant. Only the positive button posts it and closes the
                        // sheet.
                        EventBus.getDefault().post(new com.vellefen.weiconotepro.weiconotetimeline.Events.VellefenNoteTimelineDeleteEvent());
                        finish();
                    }
                })
                .show();

    }

    @OnClick(R.id.act_share_more)
    public void share2More() {
        // Like doCreateUrl, this passes webUrl on through a different event type and closes
        // straight after.
        EventBus.getDefault().post(new com.vellefen.weiconotepro.editor.Events.MoreCreateUrlSuccessEvent(webUrl));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * This calls the platform finish directly. The delayed runnable must use it, because calling
     * the overridden finish() there would start the exit animation again.
     */
    public void _finish(){
        super.finish();
    }

    @Override
    public void finish() {

        // The exit is the entrance in reverse: the container moves down by its height while both
        // views fade out. With the overshoot interpolator, it goes slightly past that distance
        // near the end.
        mShareBg.animate().alpha(0).setDuration(400).start();
        mShareContainer.animate().alpha(0).translationY(mShareContainer.getHeight())
                .setInterpolator(new OvershootInterpolator(2f))
                .setDuration(400).start();

        // The 400 ms delay matches the animation length, so the activity closes only after the
        // views have faded. Passing 0, 0 turns off the system transition, so it does not play on
        // top of this one.
        mShareBg.postDelayed(new Runnable() {
            @Override
            public void run() {
                _finish();
                overridePendingTransition(0, 0);
            }
        }, 400);

    }


}
