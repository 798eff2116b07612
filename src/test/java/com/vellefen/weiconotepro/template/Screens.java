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
import com.vellefen.weiconotepro.account.AccountStore;
import com.vellefen.weiconotepro.base.utils.FileUtil;
import com.vellefen.weiconotepro.base.utils.JsonUtil;
import com.vellefen.weiconotepro.cache.ArticleAction;
import com.vellefen.weiconotepro.cache.ArticleStore;
import com.vellefen.weiconotepro.editor.EditorActivity;
import com.vellefen.weiconotepro.editor.EditorDraft;
import com.vellefen.weiconotepro.testing.Host;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The way a signed-in user walks from the home screen to the template screens. */
class Screens {

    final MainTabActivity home;

    /** Signs the writer in and opens the home screen. */
    Screens() throws Exception {
        Host.server();
        Host.grantStorage();
        Constant.initPath();
        // as on a fresh install, whatever the class's earlier tests left: the bundled sample
        // drafts are her first two
        AccountStore.getInstance().delAccount(AccountStore.getInstance().getCurAccount());
        FileUtil.deleteFile(Constant.APP_SD_PATH + "/1000000001");
        Host.signIn("写作的猫");
        Host.waitUntil(() -> ArticleStore.getInstance().getOrderedArticle().size() == 2);
        home = Robolectric.buildActivity(MainTabActivity.class).setup().get();
    }

    /**
     * A draft she wrote: a paragraph, then photos from her camera (400 px wide, the given height),
     * then another paragraph, saved as the editor saves it; returns it.
     */
    EditorDraft saveArticle(String title, int photos, int photoHeight) throws Exception {
        File photo = new File(FileUtil.SD_PATH + "/DCIM/Camera/" + title + ".png");
        photo.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(400, photoHeight, BufferedImage.TYPE_INT_RGB), "png", photo);
        StringBuilder body = new StringBuilder("{\"type\":\"p\",\"value\":\"早上七点出发，山路不太好走。\"},");
        for (int i = 0; i < photos; i++) {
            body.append("{\"type\":\"img\",\"image_path\":\"").append(photo.getPath())
                    .append("\",\"image_width\":400,\"image_height\":").append(photoHeight).append("},");
        }
        long now = System.currentTimeMillis();
        EditorDraft draft = JsonUtil.getInstance().fromJsonSafe("{\"id\":\"" + now + "\",\"title\":\"" + title + "\","
                + "\"create_time\":" + now / 1000 + ",\"body\":[" + body
                + "{\"type\":\"p\",\"value\":\"下山时天已经黑了。\"}]}", EditorDraft.class);
        ArticleAction.getInstance().updateArticle(draft);
        return draft;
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
