/*
 * Checks how the editor stores articles: a finished article with bold text, a link and a picked
 * image reopens from the drafts list as written, auto-save writes a draft without finish being
 * pressed, empty articles leave no draft, and deleting moves the article to the recycle store.
 * Results are read both from the store's newest-first rows and from the data file that articleFile
 * locates under the current account's folder.
 */
package com.vellefen.weiconotepro.editor;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SaveArticleTest extends Screens {

    private static File articleFile(String id) {
        // Built from the app folder, the current account id, "articleBox" and the draft id with a
        // ".data" suffix, so it needs a signed-in account.
        return new File(Constant.APP_SD_PATH + "/" + AccountStore.getCurAccountId() + "/articleBox/" + id + ".data");
    }

    @Test
    public void finishedArticleReopensFromTheDraftsListAsWritten() throws Exception {
        EditorActivity editor = newArticle();
        ((EditText) editor.findViewById(R.id.cover_title)).setText("带图的文章");
        focus(editor, 0, 0, 0).getText().insert(0, "开头加粗");
        // Selecting 2..4 of the four-character text makes its last two characters bold.
        focus(editor, 0, 2, 4);
        click(editor, R.id.act_editor_style_bold_btn);
        // A newline at the end splits the block, so block 1 is new and empty.
        focus(editor, 0, 4, 4).getText().insert(4, "\n");
        idle();
        focus(editor, 1, 0, 0).getText().insert(0, "去看猫");
        // Selecting 1..3 of the three-character text links its last two characters.
        focus(editor, 1, 1, 3);
        click(editor, R.id.act_editor_style_link_btn);
        type(R.id.dialog_link_address, "http://example.com/cat");
        press(DialogAction.POSITIVE);

        // an image from the photo picker, put before the focused block
        focus(editor, 1, 0, 0);
        click(editor, R.id.act_editor_album);
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(PhotoPickActivity.class.getName(), pick.intent.getComponent().getClassName());
        // The picker answers with a one-file "selectedPhotos" array; the image goes in before
        // block 1, so it becomes block 1 and the link moves to block 2.
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putExtra("selectedPhotos", new String[]{photo("cat.png")}));
        idle();
        // The insert leaves a dialog showing, and it is dismissed before going on.
        dialog().dismiss();
        List<View> written = blocks(editor);
        assertTrue(written.get(1) instanceof ImageSpanView);

        click(editor, R.id.act_editor_finish);
        back(editor);
        assertTrue(editor.isFinishing());

        MainActivity main = drafts();
        ((RecyclerView) main.findViewById(R.id.act_main_recycler)).getChildAt(0).performClick();
        EditorActivity reopened = follow(main, EditorActivity.class);
        assertEquals("带图的文章", text(reopened, R.id.cover_title));
        List<View> read = blocks(reopened);
        // Reading back gives the same number of blocks.
        assertEquals(written.size(), read.size());
        assertEquals("开头<b>加粗</b>", HtmlUtil.toHtml(block(reopened, 0).getText()));
        assertEquals(((ImageSpanView) written.get(1)).getImagePath(), ((ImageSpanView) read.get(1)).getImagePath());
        // The saved link comes back with a space on each side of the anchor, and only one link
        // span.
        assertEquals("去 <a href=\"http://example.com/cat\">看猫</a> ", HtmlUtil.toHtml(block(reopened, 2).getText()));
        assertEquals(1, block(reopened, 2).getText().getSpans(0, 6, MyUrlSpan.class).length);
    }

    @Test
    public void autoSaveStoresTheDraftWhileWriting() {
        EditorActivity editor = newArticle();
        int before = rows().size();
        focus(editor, 0, 0, 0).getText().insert(0, "没按完成也在");
        // Running 20 seconds of main-looper time lets the auto-save timer fire without any finish
        // click.
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);

        List<DraftCache> drafts = rows();
        assertEquals(before + 1, drafts.size());
        DraftCache saved = drafts.get(0);
        // The preview holds the typed text.
        assertEquals("没按完成也在", saved.getPreview_text());
        assertTrue(articleFile(saved.getId()).exists());
    }

    @Test
    public void emptyArticlesAreNotKept() {
        int before = rows().size();
        EditorActivity editor = newArticle();
        // Twenty seconds of auto-save time with nothing typed still adds no row.
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        back(editor);
        assertTrue(editor.isFinishing());
        assertEquals(before, rows().size());

        // one written, saved, then erased again is removed when left
        editor = newArticle();
        focus(editor, 0, 0, 0).getText().insert(0, "删");
        click(editor, R.id.act_editor_finish);
        String id = rows().get(0).getId();
        assertEquals(before + 1, rows().size());
        // A delete key with the caret at 1 removes the only character and leaves the block empty.
        focus(editor, 0, 1, 1).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        assertEquals("", line(editor, 0));
        back(editor);
        // Leaving the now-empty article removes both its row and its data file.
        assertEquals(before, rows().size());
        assertFalse(articleFile(id).exists());
    }

    @Test
    public void deletingTheCurrentArticleMovesItToTheRecycleBin() {
        EditorActivity editor = newArticle();
        focus(editor, 0, 0, 0).getText().insert(0, "不要了");
        click(editor, R.id.act_editor_finish);
        String id = rows().get(0).getId();

        click(editor, R.id.act_editor_add);
        idle();
        // Deleting finishes the editor, drops the article from the store and its file, and records
        // its id in the recycle store.
        choose("删除当前文章");

        assertTrue(editor.isFinishing());
        assertNull(ArticleStore.getInstance().getArticle(id));
        assertFalse(articleFile(id).exists());
        assertTrue(RecoverStore.getInstance().getRecover().containsKey(id));
    }
}
