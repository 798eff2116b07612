package com.vellefen.weiconotepro.template;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.vellefen.weiconotepro.Constant;
import com.vellefen.weiconotepro.MainActivity;
import com.vellefen.weiconotepro.MainTabActivity;
import com.vellefen.weiconotepro.R;
import com.vellefen.weiconotepro.cache.ArticleStore;
import com.vellefen.weiconotepro.editor.EditorActivity;
import com.vellefen.weiconotepro.testing.Host;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The way a signed-in user walks from the home screen to the template screens. */
class Screens {

    final MainTabActivity home;

    /** Signs the writer in (her drafts are the bundled samples) and opens the home screen. */
    Screens() throws Exception {
        Host.server();
        Host.grantStorage();
        Constant.initPath();
        Host.signIn("写作的猫");
        Host.waitUntil(() -> ArticleStore.getInstance().getOrderedArticle().size() > 0);
        home = Robolectric.buildActivity(MainTabActivity.class).setup().get();
    }

    /** Home, drafts, the newest draft in the editor. */
    EditorActivity openNewestDraft() {
        home.findViewById(R.id.draft_layout).performClick();
        MainActivity drafts = Robolectric.buildActivity(MainActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ((android.view.ViewGroup) drafts.findViewById(R.id.act_main_recycler)).getChildAt(0).performClick();
        return Robolectric.buildActivity(EditorActivity.class, shadowOf(drafts).getNextStartedActivity()).setup().get();
    }

    /** The editor's "更多操作" → "导出为模板" on the newest draft; returns its title. */
    String exportFirstDraftAsTemplate() {
        EditorActivity editor = openNewestDraft();
        editor.findViewById(R.id.act_editor_add).performClick();
        ListView items = (ListView) ((MaterialDialog) ShadowDialog.getLatestDialog()).getCustomView();
        shadowOf(items).performItemClick(1);
        Host.waitUntil(() -> "导出模板成功".equals(ShadowToast.getTextOfLatestToast()));
        return ArticleStore.getInstance().getOrderedArticle().get(0).getTitle();
    }

    TemplateActivity openTemplates() {
        home.findViewById(R.id.mould_layout).performClick();
        return Robolectric.buildActivity(TemplateActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Checks the latest dialog asks the question, and answers yes. */
    static void confirm(String question) {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(question, dialog.getContentView().getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
    }
}
