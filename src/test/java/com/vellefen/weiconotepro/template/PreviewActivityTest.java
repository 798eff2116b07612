/*
 * Covers the preview screen in its two uses: previewing a template, where "more" copies it into a
 * new draft that then opens in the editor, and previewing a draft as one picture that is saved to
 * the album and shared. Each test gets a fresh Screens walk, which resets the account to its two
 * sample drafts, and builds the activities by hand from the intents each screen starts. The
 * long-article test checks the size rules used when drawing the picture: full size, scaled to 0.8,
 * or refused.
 */
package com.vellefen.weiconotepro.template;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellefen.weiconotepro.Constant;
import com.vellefen.weiconotepro.MainActivity;
import com.vellefen.weiconotepro.R;
import com.vellefen.weiconotepro.account.AccountStore;
import com.vellefen.weiconotepro.base.utils.Utils;
import com.vellefen.weiconotepro.cache.ArticleStore;
import com.vellefen.weiconotepro.editor.EditorActivity;
import com.vellefen.weiconotepro.editor.EditorDraft;
import com.vellefen.weiconotepro.editor.ImageSpanView;
import com.vellefen.weiconotepro.share.ShareActivity;
import com.vellefen.weiconotepro.testing.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PreviewActivityTest {

    private Screens screens;

    @Before
    public void setUp() throws Exception {
        // A new Screens per test deletes the account and its folder and signs in again, so drafts
        // left by an earlier test do not change the counts below.
        screens = new Screens();
    }

    @Test
    public void useCopiesTheTemplateIntoANewDraftAndOpensTheEditor() throws Exception {
        EditorDraft article = screens.saveArticle("周末去爬山", 1, 300);
        screens.exportFirstDraftAsTemplate();
        String templateId = TemplateStore.getInstance().getOrderedTemplate().get(0).getId();
        TemplateActivity templates = screens.openTemplates();
        ((RecyclerView) templates.findViewById(R.id.template_recycler)).getChildAt(2).performClick();
        Intent toPreview = shadowOf(templates).getNextStartedActivity();
        assertEquals(templateId, toPreview.getStringExtra("draftId"));

        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, toPreview).setup().get();
        assertEquals("模板预览", screens.text(preview, R.id.act_preview_head));
        assertEquals(View.GONE, preview.findViewById(R.id.act_preview_save).getVisibility());
        assertEquals("周末去爬山", screens.text(preview, R.id.act_preview_title));
        // The article was saved with one photo, so the preview must hold exactly one image span.
        assertEquals(1, preview.mPreviewView.getImageSpanMap().size());
        int drafts = ArticleStore.getInstance().getOrderedArticle().size();
        preview.findViewById(R.id.act_preview_more).performClick();

        // Using the template adds exactly one draft, and both screens finish so the user lands on
        // the list.
        assertEquals(drafts + 1, ArticleStore.getInstance().getOrderedArticle().size());
        assertTrue(preview.isFinishing());
        assertTrue(templates.isFinishing());
        Intent toList = shadowOf(preview).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toList.getComponent().getClassName());
        String draftId = toList.getStringExtra("TemplateDraftId");
        // The new draft gets its own id, different from both the template's and the source
        // article's.
        assertNotEquals(templateId, draftId);
        assertNotEquals(article.getId(), draftId);
        // the new draft shows the picture the template keeps a copy of
        assertEquals("{APP}/" + AccountStore.getCurAccountId() + "/templateBox/" + templateId + ".data.img/image1.vellefen",
                ArticleStore.getInstance().getArticle(draftId).getBody().get(1).getImage_path());
        // The list screen, opened with TemplateDraftId, starts the editor for that draft at once.
        MainActivity list = Robolectric.buildActivity(MainActivity.class, toList).setup().get();
        Intent toEditor = shadowOf(list).getNextStartedActivity();
        assertEquals(draftId, toEditor.getStringExtra("draftId"));
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class, toEditor).setup().get();
        // Runs the work the editor posted while loading, so the title and body views are filled
        // before they are read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("周末去爬山", screens.text(editor, R.id.cover_title));
        // The body's picture, at body index 1, is expected as the container's child 2.
        assertTrue(((ViewGroup) editor.findViewById(R.id.act_editor_container)).getChildAt(2) instanceof ImageSpanView);
    }

    @Test
    public void articleIsSavedAsOneLongPictureAndShared() throws Exception {
        screens.saveArticle("周末去爬山", 1, 300);
        EditorActivity editor = screens.openNewestDraft();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("分享", screens.text(editor, R.id.act_editor_finish));
        editor.findViewById(R.id.act_editor_finish).performClick();
        Intent toShare = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), toShare.getComponent().getClassName());
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, toShare).setup().get();
        share.findViewById(R.id.act_share_pic).performClick();
        Intent toPreview = shadowOf(share).getNextStartedActivity();
        assertEquals(1, toPreview.getIntExtra("draftType", 0));

        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, toPreview).setup().get();
        assertEquals("周末去爬山", screens.text(preview, R.id.act_preview_title));
        assertEquals(View.GONE, preview.findViewById(R.id.act_preview_desc).getVisibility());
        ViewGroup content = preview.mPreviewView.getAllLayout();
        // Children 1 to 3 follow the body's order (paragraph, picture, paragraph); child 0 is not
        // checked.
        assertEquals("早上七点出发，山路不太好走。", ((TextView) content.getChildAt(1)).getText().toString());
        assertTrue(content.getChildAt(2) instanceof ImageSpanView);
        assertEquals("下山时天已经黑了。", ((TextView) content.getChildAt(3)).getText().toString());

        preview.findViewById(R.id.act_preview_save).performClick();
        Host.waitUntil(() -> "图片已存储在相册WeicoNote下".equals(ShadowToast.getTextOfLatestToast()));
        // The saved file's name starts with the title and "-", and exactly one such file may exist
        // after one save.
        File[] saved = new File(Constant.PHOTO_TEMP_PATH).listFiles((dir, name) -> name.startsWith("周末去爬山-"));
        assertEquals(1, saved.length);
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(saved[0].getPath(), size);
        // one tall picture: the article, then a 60dp gap and the 55dp watermark strip
        assertEquals(content.getWidth(), size.outWidth);
        // Decoding only the bounds gives the saved size without loading the pixels; the height is
        // the layout's height plus the 60dp and 55dp strips.
        assertEquals(content.getHeight() + Utils.dip2px(60) + Utils.dip2px(55), size.outHeight);
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals("file://" + saved[0].getPath(), scan.getDataString());

        preview.findViewById(R.id.act_preview_more).performClick();
        Intent chooser = shadowOf(preview).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpg", send.getType());
        // Sharing sends the saved file itself as an image stream through the system chooser.
        assertEquals(Uri.fromFile(saved[0]), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void longArticleIsDrawnAtFourFifthsAndOneTooLongIsRefused() throws Exception {
        // under 900 px wide: full size below 2500 px, 0.8 up to 20000 px, refused above
        PreviewActivity preview = openAsImage(screens.saveArticle("两张长图", 2, 3000));
        // The width must stay under 900 px for the height thresholds in the comment above to
        // apply.
        assertTrue(preview.mPreviewView.getWidth() < 900);
        int height = preview.mPreviewView.getAllLayout().getHeight();
        assertTrue(height > 2500 && height < 20000);
        preview.findViewById(R.id.act_preview_save).performClick();
        Host.waitUntil(() -> "图片已存储在相册WeicoNote下".equals(ShadowToast.getTextOfLatestToast()));
        File[] saved = new File(Constant.PHOTO_TEMP_PATH).listFiles((dir, name) -> name.startsWith("两张长图-"));
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(saved[0].getPath(), size);
        // Both sides are scaled by 0.8 and truncated, e.g. a 6115 px total height gives a 4892 px
        // picture.
        assertEquals((int) (preview.mPreviewView.getWidth() * 0.8f), size.outWidth);
        assertEquals((int) ((height + Utils.dip2px(60) + Utils.dip2px(55)) * 0.8f), size.outHeight);

        preview = openAsImage(screens.saveArticle("九张长图", 9, 3000));
        // Nine 3000 px photos push the layout past 20000 px, which is the refused case.
        assertTrue(preview.mPreviewView.getAllLayout().getHeight() > 20000);
        // Holding the latest dialog before the tap lets assertSame show that the refusal opens no
        // new dialog.
        android.app.Dialog progress = ShadowDialog.getLatestDialog();
        preview.findViewById(R.id.act_preview_save).performClick();
        assertEquals("正文内容过长！", ShadowToast.getTextOfLatestToast());
        assertSame(progress, ShadowDialog.getLatestDialog());
        // Two seconds of looper time let any delayed save run; still no file with the title's
        // prefix may appear.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(0, new File(Constant.PHOTO_TEMP_PATH).listFiles((dir, name) -> name.startsWith("九张长图-")).length);
    }

    /** The preview ShareActivity's picture item opens for a draft. */
    private static PreviewActivity openAsImage(EditorDraft draft) {
        // The intent carries the same extras the share screen's picture item sends, the draft id
        // and draftType 1, without walking through the editor.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreviewActivity.class)
                .putExtra("draftId", draft.getId()).putExtra("draftType", 1);
        return Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
    }
}
