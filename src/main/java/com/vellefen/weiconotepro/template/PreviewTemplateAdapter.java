/*
 * Previews a template from TemplateStore and binds the "use" button. Pressing it turns the
 * template into a new article: it gets a new id, is initialised and saved, and MainActivity opens
 * with that id. The preview then finishes and posts OrderTemplateFinishEvent.
 */
package com.vellefen.weiconotepro.template;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.vellefen.weiconotepro.MainActivity;
import com.vellefen.weiconotepro.R;
import com.vellefen.weiconotepro.base.AnalysisEvent;
import com.vellefen.weiconotepro.cache.ArticleAction;
import com.vellefen.weiconotepro.editor.EditorDraft;

import de.greenrobot.event.EventBus;

public class PreviewTemplateAdapter implements IPreviewAdapter{

    private EditorDraft mEditorDraft;

    @Override
    public void loadDraft(PreviewView mPreviewView, String draftId) {
        // The loaded template is kept so the click handler can turn it into an article.
        mEditorDraft = TemplateStore.getInstance().getTemplate(draftId);
        mPreviewView.fromTemplate(mEditorDraft);
    }

    @Override
    public void initListener(final Activity me) {
        TextView mTemplateUse = ButterKnife.findById(me, R.id.act_preview_more);
        mTemplateUse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh id is generated before saving, and the same id is passed to MainActivity
                // to open the saved copy.
                mEditorDraft.generateId();
                mEditorDraft.init();
                ArticleAction.getInstance().updateArticle(mEditorDraft);
                // "fromTemplate" and "TemplateDraftId" tell MainActivity to start from the article
                // just saved.
                Intent writeIntent = new Intent(me, MainActivity.class);
                writeIntent.putExtra("fromTemplate",true);
                writeIntent.putExtra("TemplateDraftId",mEditorDraft.getId());
                me.startActivity(writeIntent);
                me.finish();
                // The event is posted after this activity finishes, so any bus subscriber gets it
                // while the new screen is starting.
                EventBus.getDefault().post(new Events.OrderTemplateFinishEvent());
                AnalysisEvent.onEvent(me,"btn_template_new");
            }
        });
    }

}
