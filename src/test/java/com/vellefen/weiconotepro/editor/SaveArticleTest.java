package com.vellefen.weiconotepro.editor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.vellefen.weiconotepro.Constant;
import com.vellefen.weiconotepro.MainActivity;
import com.vellefen.weiconotepro.R;
import com.vellefen.weiconotepro.account.AccountStore;
import com.vellefen.weiconotepro.album.PhotoPickActivity;
import com.vellefen.weiconotepro.cache.ArticleStore;
import com.vellefen.weiconotepro.cache.DraftCache;
import com.vellefen.weiconotepro.cache.RecoverStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static com.vellefen.weiconotepro.editor.Screens.block;
import static com.vellefen.weiconotepro.editor.Screens.blocks;
import static com.vellefen.weiconotepro.editor.Screens.dialog;
import static com.vellefen.weiconotepro.editor.Screens.focus;
import static com.vellefen.weiconotepro.editor.Screens.idle;
import static com.vellefen.weiconotepro.editor.Screens.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SaveArticleTest {

    private final Screens screens = new Screens();

    @Before
    public void setUp() throws Exception {
        Screens.signIn("写作的猫");
    }

    @After
    public void tearDown() {
        screens.closeAll();
    }

    private static File articleFile(String id) {
        return new File(Constant.APP_SD_PATH + "/" + AccountStore.getCurAccountId() + "/articleBox/" + id + ".data");
    }

    static String photo() throws Exception {
        File file = new File(Constant.PHOTO_TEMP_PATH, "cat.png");
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    @Test
    public void finishedArticleReopensFromTheDraftsListAsWritten() throws Exception {
        EditorActivity editor = screens.newArticle();
        ((EditText) editor.findViewById(R.id.cover_title)).setText("带图的文章");
        RicherEditText first = focus(editor, 0, 0, 0);
        first.getText().insert(0, "开头加粗");
        focus(editor, 0, 2, 4);
        editor.findViewById(R.id.act_editor_style_bold_btn).performClick();
        first.setSelection(4);
        first.getText().insert(4, "\n");
        idle();
        RicherEditText second = focus(editor, 1, 0, 0);
        second.getText().insert(0, "去看猫");
        focus(editor, 1, 1, 3);
        editor.findViewById(R.id.act_editor_style_link_btn).performClick();
        Screens.type(dialog(), R.id.dialog_link_address, "http://example.com/cat");
        press(DialogAction.POSITIVE);

        // an image from the photo picker, put before the focused block
        focus(editor, 1, 0, 0);
        editor.findViewById(R.id.act_editor_album).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(PhotoPickActivity.class.getName(), pick.intent.getComponent().getClassName());
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putExtra("selectedPhotos", new String[]{photo()}));
        idle();
        dialog().dismiss();
        List<View> written = blocks(editor);
        assertTrue(written.get(1) instanceof ImageSpanView);

        editor.findViewById(R.id.act_editor_finish).performClick();
        Screens.back(editor);
        idle();
        assertTrue(editor.isFinishing());

        MainActivity main = screens.drafts();
        RecyclerView list = main.findViewById(R.id.act_main_recycler);
        list.getChildAt(0).performClick();
        EditorActivity reopened = screens.follow(main, EditorActivity.class);
        assertEquals("带图的文章", ((EditText) reopened.findViewById(R.id.cover_title)).getText().toString());
        List<View> read = blocks(reopened);
        assertEquals(written.size(), read.size());
        assertEquals("开头<b>加粗</b>", HtmlUtil.toHtml(block(reopened, 0).getText()));
        assertEquals(((ImageSpanView) written.get(1)).getImagePath(), ((ImageSpanView) read.get(1)).getImagePath());
        assertEquals("去 <a href=\"http://example.com/cat\">看猫</a> ", HtmlUtil.toHtml(block(reopened, 2).getText()));
        assertTrue(block(reopened, 2).getText().getSpans(0, 9, MyUrlSpan.class).length == 1);
    }

    @Test
    public void autoSaveStoresTheDraftWhileWriting() {
        EditorActivity editor = screens.newArticle();
        int before = ArticleStore.getInstance().getOrderedArticle().size();
        focus(editor, 0, 0, 0).getText().insert(0, "没按完成也在");
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);

        List<DraftCache> drafts = ArticleStore.getInstance().getOrderedArticle();
        assertEquals(before + 1, drafts.size());
        DraftCache saved = drafts.get(0);
        assertEquals("没按完成也在", saved.getPreview_text());
        assertTrue(articleFile(saved.getId()).exists());
    }

    @Test
    public void leavingAnEmptyNewArticleStoresNothing() {
        int before = ArticleStore.getInstance().getOrderedArticle().size();
        EditorActivity editor = screens.newArticle();
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        Screens.back(editor);
        idle();

        assertTrue(editor.isFinishing());
        assertEquals(before, ArticleStore.getInstance().getOrderedArticle().size());
    }

    @Test
    public void deletingTheCurrentArticleMovesItToTheRecycleBin() {
        EditorActivity editor = screens.newArticle();
        focus(editor, 0, 0, 0).getText().insert(0, "不要了");
        editor.findViewById(R.id.act_editor_finish).performClick();
        String id = ArticleStore.getInstance().getOrderedArticle().get(0).getId();

        editor.findViewById(R.id.act_editor_add).performClick();
        idle();
        Screens.choose("删除当前文章");

        assertTrue(editor.isFinishing());
        assertNull(ArticleStore.getInstance().getArticle(id));
        assertFalse(articleFile(id).exists());
        assertTrue(RecoverStore.getInstance().getRecover().containsKey(id));
    }
}
