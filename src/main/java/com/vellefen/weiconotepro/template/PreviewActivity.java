/*
 * Screen that previews a draft in one of two modes chosen by the "draftType" intent extra. Mode 0
 * previews a template through PreviewTemplateAdapter and turns the top-right button into "use".
 * Any other value exports an article as an image through PreviewImageAdapter. The chosen adapter
 * then loads the draft named by "draftId" into the preview view and binds the buttons.
 */
package com.vellefen.weiconotepro.template;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import butterknife.InjectView;

import com.vellefen.weiconotepro.R;
import com.vellefen.weiconotepro.base.ActivityHelper;
import com.vellefen.weiconotepro.base.AnalysisEvent;
import com.vellefen.weiconotepro.base.BaseActivity;
import com.vellefen.weiconotepro.base.Setting;

public class PreviewActivity extends BaseActivity{

    @InjectView(R.id.act_preview)
    PreviewView mPreviewView;

    @InjectView(R.id.act_preview_save)
    TextView mSave;

    @InjectView(R.id.act_preview_more)
    TextView mMore;

    @InjectView(R.id.act_preview_head_sp)
    View mHeadSp;

    @InjectView(R.id.act_preview_head)
    TextView mHead;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        initView();
    }

    @Override
    public void initView() {
        super.initView();

        // A missing extra gives null, which is passed to the adapter unchanged.
        String draftId = getIntent().getStringExtra("draftId");
        // 0 = template preview, otherwise export as image
        int draftType = getIntent().getIntExtra("draftType", 0);
        IPreviewAdapter mAdapter;
        // A missing draftType defaults to 0, so the template preview is the fallback mode.
        if(draftType == 0){
            mAdapter = new PreviewTemplateAdapter();
            mSave.setVisibility(View.GONE);
            mHeadSp.setVisibility(View.GONE);
            // In template mode the save button and its spacer are hidden, and the "more" button
            // becomes the "use" button that PreviewTemplateAdapter listens to.
            mMore.setText("使用");
            mMore.setTextColor(getResources().getColor(R.color.main_dianlan));
            mHead.setText("模板预览");
            AnalysisEvent.onEvent(me, "open_preview_template");
        }else{
            mAdapter = new PreviewImageAdapter();
            // The tip pointing at the save button shows once; the saved flag suppresses it on
            // later opens.
            if(!Setting.getInstance().loadBoolean("tip_save_image")) {
                ActivityHelper.showTips(me, false, 2, mSave, "点这里，将文章保存为图片", 600);
                Setting.getInstance().saveBoolean("tip_save_image", true);
            }
            AnalysisEvent.onEvent(me, "open_preview_picture");
        }
        // loadDraft must run before initListener, because PreviewImageAdapter's click handlers use
        // the preview view and draft that loadDraft stores.
        mAdapter.loadDraft(mPreviewView, draftId);
        mAdapter.initListener(me);
    }

}
