/*
 * Drives the drafts list screen and the home screen's new-article button through real activities
 * under Robolectric, using the helpers of Screens to open, type, click and go back. Each test
 * checks what the rows show against ArticleStore, RecoverStore or the failed-send store, so the
 * list and the stores must agree. The sort choice lives both in saved preferences and in a static
 * WApplication field, and both outlast a test, so setUp resets them before every test.
 */
package com.vellefen.weiconotepro;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.vellefen.weiconotepro.base.utils.DateUtil;
import com.vellefen.weiconotepro.base.utils.JsonUtil;
import com.vellefen.weiconotepro.cache.ArticleAction;
import com.vellefen.weiconotepro.cache.ArticleStore;
import com.vellefen.weiconotepro.cache.RecoverStore;
import com.vellefen.weiconotepro.editor.EditorActivity;
import com.vellefen.weiconotepro.editor.EditorDraft;
import com.vellefen.weiconotepro.editor.Screens;
import com.vellefen.weiconotepro.sendfail.SendFailListActivity;
import com.vellefen.weiconotepro.upload.DraftWeibo;
import com.vellefen.weiconotepro.upload.UploadFailAction;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DraftsListTest extends Screens {

    @Before
    public void setUp() {
        // as freshly installed: no sort chosen yet (the preferences outlive a test here)
        com.vellefen.weiconotepro.base.Setting.getInstance().saveInt("sort_type", 0);
        // The static field outlives the test as well, so it is set back to 1 beside the saved
        // value.
        WApplication.setSortType(1);
    }

    /**
     * Forces a measure and layout at a fixed 480 by 4000 pixels so the RecyclerView binds its rows
     * now; without this layout pass getChildAt has no rows to return.
     */
    private static RecyclerView list(MainActivity main) {
        RecyclerView list = main.findViewById(R.id.act_main_recycler);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list;
    }

    /** An untitled article written in the editor, left with "完成" and back. */
    private String writeUntitled(String text) {
        EditorActivity editor = newArticle();
        focus(editor, 0, 0, 0).getText().insert(0, text);
        click(editor, R.id.act_editor_finish);
        back(editor);
        // The article just finished sorts to the head of rows(), so its id is taken from index 0.
        return rows().get(0).getId();
    }

    @Test
    public void sampleArticlesFillTheEmptyListOnFirstStart() {
        MainActivity main = drafts();
        RecyclerView list = list(main);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("文稿和回收站", text(list.getChildAt(0), R.id.item_ns_title));
        assertEquals("欢迎写下第一篇文章", text(list.getChildAt(1), R.id.item_ns_title));
        assertEquals(View.GONE, shown(drafts(), R.id.tips_layout));

        // a sample saved unchanged keeps the count it shows
        String count = text(list.getChildAt(1), R.id.item_ns_count);
        // Opening the second sample and leaving with 完成 unchanged must store the count the row
        // showed: the row text must equal 字数 followed by getTotal_count().
        list.getChildAt(1).performClick();
        click(follow(main, EditorActivity.class), R.id.act_editor_finish);
        assertEquals(count, "字数 " + ArticleStore.getInstance().getArticle("1500000000001").getTotal_count());
    }

    @Test
    public void rowsShowNewestFirstWithTitlePreviewDateAndCount() {
        writeUntitled("没有标题的一篇");

        View row = list(drafts()).getChildAt(0);
        assertEquals("无标题文稿", text(row, R.id.item_ns_title));
        assertEquals("没有标题的一篇", text(row, R.id.item_ns_summary));
        assertEquals("创建于 " + DateUtil.date2str(new Date(), "yyyy.MM.dd"), text(row, R.id.item_ns_date));
        // The body 没有标题的一篇 has seven characters, hence 字数 7; with no title the row falls back to
        // 无标题文稿.
        assertEquals("字数 7", text(row, R.id.item_ns_count));
    }

    @Test
    public void longPressMovesTheDraftToTheRecycleBinAfterConfirm() {
        String id = writeUntitled("要删掉的");
        MainActivity main = drafts();
        RecyclerView list = list(main);
        int rows = list.getAdapter().getItemCount();

        // A long press only asks: NEGATIVE must leave the row count as it was, and only the second
        // long press, confirmed with POSITIVE, removes the row.
        list.getChildAt(0).performLongClick();
        idle();
        press(DialogAction.NEGATIVE);
        assertEquals(rows, list.getAdapter().getItemCount());
        list.getChildAt(0).performLongClick();
        idle();
        press(DialogAction.POSITIVE);

        assertEquals(rows - 1, list.getAdapter().getItemCount());
        // Deleting moves the draft rather than dropping it: gone from ArticleStore, present under
        // the same id in RecoverStore.
        assertNull(ArticleStore.getInstance().getArticle(id));
        assertTrue(RecoverStore.getInstance().getRecover().containsKey(id));
        assertEquals("文章进入回收站并于30天后删除", toast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void aHundredDraftsMadeInThreeSecondsAllList() {
        for (int i = 0; i < 100; i++) {
            // create_time uses i / 34 in integer division: i 0 to 33 get 1600000000, 34 to 67 get
            // 1600000001, 68 to 99 get 1600000002, so the hundred drafts share three seconds.
            ArticleAction.getInstance().updateArticle(JsonUtil.getInstance().fromJsonSafe("{\"id\":\"batch" + i
                    + "\",\"title\":\"导入" + i + "\",\"create_time\":" + (1600000000 + i / 34) + ",\"body\":[]}", EditorDraft.class));
        }
        ArticleAction.getInstance().loadArticle(); // read back, as the next start does
        // 100 imported plus the 2 samples; the first row carries the latest second, 1600000002, so
        // drafts sharing a second are not lost.
        assertEquals(102, rows().size());
        assertEquals(1600000002, rows().get(0).getCreate_time());
    }

    @Test
    public void sortChoiceReordersTheListAndSurvivesARestart() throws Exception {
        // the older sample was edited last, a second after the samples were unpacked: by
        // modification time it comes first
        EditorDraft older = ArticleStore.getInstance().getArticle("1500000000001");
        // The one-second wait puts this update's modification time in a later second than the
        // samples'.
        Thread.sleep(1000);
        com.vellefen.weiconotepro.cache.ArticleAction.getInstance().updateArticle(older);
        MainActivity main = drafts();
        assertEquals("文稿和回收站", text(list(main).getChildAt(0), R.id.item_ns_title));

        click(main, R.id.draft_sequence);
        idle();
        ListView rows = (ListView) dialog().getCustomView();
        // Picks the second option of the sort dialog, position 1, which flips the two samples and
        // switches the date label to 修改于.
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
        idle();
        assertEquals("欢迎写下第一篇文章", text(list(main).getChildAt(0), R.id.item_ns_title));
        assertTrue(text(list(main).getChildAt(0), R.id.item_ns_date).startsWith("修改于 "));

        // a new process starts with the default order until the app reads the saved choice
        WApplication.setSortType(1);
        ((WApplication) RuntimeEnvironment.getApplication()).onCreate();
        // onCreate sets the in-memory choice to -1 instead of reading the saved one.
        assertEquals(-1, WApplication.getSortType());
        click(main, R.id.draft_sequence);
        idle();
        rows = (ListView) dialog().getCustomView();
        View ticked = rows.getAdapter().getView(1, null, rows);
        // The dialog still ticks option 1, so the choice picked earlier was saved and is read back
        // when the dialog opens.
        assertEquals(View.VISIBLE, ticked.findViewById(R.id.dialog_sort_selected).getVisibility());
    }

    @Test
    public void failedSendsShowTheBannerThatOpensTheirList() {
        MainActivity main = drafts();
        assertEquals(View.GONE, shown(main, R.id.draft_inner_layout));

        DraftWeibo failed = new DraftWeibo();
        failed.setEditorDraft(ArticleStore.getInstance().getArticle(SAMPLE));
        // One failed draft is recorded; the drafts screen is opened again so it reads the new
        // failed count.
        UploadFailAction.getInstance().addToFailed(failed, 0);
        main = drafts();
        assertEquals(View.VISIBLE, shown(main, R.id.draft_inner_layout));
        assertEquals("1 篇文章未发送成功", text(main, R.id.tips));
        click(main, R.id.draft_inner_layout);
        follow(main, SendFailListActivity.class);
    }

    @Test
    public void homeNewArticleButtonOpensAnEmptyEditor() {
        MainTabActivity home = open(MainTabActivity.class, null);
        View button = home.findViewById(R.id.edit);
        long now = android.os.SystemClock.uptimeMillis();
        // A raw down and up 50 ms apart goes through the view's touch handling as a finger would,
        // rather than calling performClick.
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);

        // The tap opens the drafts list, which in turn opens the editor with a single empty block.
        MainActivity main = follow(home, MainActivity.class);
        EditorActivity editor = follow(main, EditorActivity.class);
        assertEquals(1, blocks(editor).size());
        assertEquals("", line(editor, 0));
    }
}
