/*
 * Robolectric tests of the recycle bin, driven through the home screen, draft list, editor and bin
 * screen much as a user taps them. setUp resets the signed-in account so that exactly the two
 * sample drafts exist, then keeps one home screen alive. Its wastebasket and draft counters are
 * read after each step, so they must refresh while it stays created. One test sends a draft to the
 * bin from the list and one from the editor, then restores one and deletes the other for good,
 * checking the data files under each box. The other backdates bin entries to show which are purged
 * when the bin opens and how the days left are shown.
 */
package com.vellefen.weiconotepro.recycle;

import android.support.v7.widget.RecyclerView;
import android.view.View;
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
import com.vellefen.weiconotepro.cache.ArticleAction;
import com.vellefen.weiconotepro.cache.ArticleStore;
import com.vellefen.weiconotepro.cache.DraftCache;
import com.vellefen.weiconotepro.cache.RecoverStore;
import com.vellefen.weiconotepro.editor.EditorActivity;
import com.vellefen.weiconotepro.testing.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecoverActivityTest {

    /**
     * One day in seconds, 86400, to match the second-based times built from currentTimeMillis /
     * 1000 in the purge test.
     */
    private static final long DAY = 24 * 3600;
    /**
     * Built once per test in setUp; assertions read its counters after other screens have changed
     * the stores.
     */
    private MainTabActivity home;

    @Before
    public void setUp() throws Exception {
        Host.server();
        Host.grantStorage();
        Constant.initPath();
        // as on a fresh install, whatever the class's earlier tests left: the bundled sample
        // drafts are her first two
        AccountStore.getInstance().delAccount(AccountStore.getInstance().getCurAccount());
        // Removing the account and then its data folder makes signIn start from nothing, so the
        // wait below can count on exactly two drafts.
        FileUtil.deleteFile(Constant.APP_SD_PATH + "/1000000001");
        Host.signIn("写作的猫");
        Host.waitUntil(() -> ArticleStore.getInstance().getOrderedArticle().size() == 2);
        // Built after the wait, so it starts from the two sample drafts.
        home = Robolectric.buildActivity(MainTabActivity.class).setup().get();
    }

    @Test
    public void draftsDeletedFromListAndEditorCanBeRestoredOrDeletedForGood() {
        home.findViewById(R.id.draft_layout).performClick();
        // The draft list is built from the intent the home screen's click recorded rather than
        // started for real.
        MainActivity drafts = Robolectric.buildActivity(MainActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView list = drafts.findViewById(R.id.act_main_recycler);
        // Both drafts are captured before any deletion, because the ordered list shifts once the
        // first one leaves it.
        DraftCache fromList = ArticleStore.getInstance().getOrderedArticle().get(0);
        DraftCache fromEditor = ArticleStore.getInstance().getOrderedArticle().get(1);
        // Long-pressing the top row asks to move fromList to the bin; once it is gone, position 0
        // holds fromEditor.
        at(list, 0).performLongClick();
        confirm("确定要移除到回收站吗？");
        assertEquals("1", text(home, R.id.wastebasket_number));
        // A plain tap on the new top row opens fromEditor in the editor.
        at(list, 0).performClick();
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class, shadowOf(drafts).getNextStartedActivity()).setup().get();
        editor.findViewById(R.id.act_editor_add).performClick();
        // Picks the third entry in the list of the editor's menu dialog; the asserts after it show
        // that this sends the draft to the bin and closes the editor.
        shadowOf((ListView) ((MaterialDialog) ShadowDialog.getLatestDialog()).getCustomView()).performItemClick(2);
        assertTrue(editor.isFinishing());
        assertEquals("2", text(home, R.id.wastebasket_number));
        assertEquals("0", text(home, R.id.draft_number));

        RecoverActivity bin = openBin();
        RecyclerView rows = bin.findViewById(R.id.act_main_recycler);
        // Two rows, one per deleted draft; a draft deleted just now shows 29 days left.
        assertEquals(2, rows.getChildCount());
        for (int i = 0; i < 2; i++) {
            assertEquals("29 天", text(rows.getChildAt(i), R.id.data_tips));
        }
        // Rows are found by title, so nothing depends on the bin's order.
        View restored = row(rows, fromList.getTitle());
        restored.findViewById(R.id.reback).performClick();
        confirm("恢复到我的文稿？");
        assertEquals("1", text(home, R.id.draft_number));
        // The restored draft comes back at the top of the ordered drafts under its old id, and its
        // file is back in articleBox.
        assertEquals(fromList.getId(), ArticleStore.getInstance().getOrderedArticle().get(0).getId());
        assertTrue(box("articleBox", fromList).exists());
        assertEquals("1", text(home, R.id.wastebasket_number));

        // Deleting from the bin removes the draft for good: it leaves the bin store and both
        // boxes' files, while the restored draft stays.
        row(rows, fromEditor.getTitle()).findViewById(R.id.delete).performClick();
        confirm("确定要删除该草稿吗？");
        assertEquals("0", text(home, R.id.wastebasket_number));
        assertEquals(0, RecoverStore.getInstance().getOrderedRecover().size());
        assertFalse(box("recoverBox", fromEditor).exists());
        assertFalse(box("articleBox", fromEditor).exists());
        assertEquals("1", text(home, R.id.draft_number));
    }

    @Test
    public void binPurgesEntriesThirtyDaysOldWhenItLoads() {
        DraftCache old = ArticleStore.getInstance().getOrderedArticle().get(0);
        DraftCache recent = ArticleStore.getInstance().getOrderedArticle().get(1);
        // Both drafts go to the bin first and their times are changed afterwards, so the test
        // relies on the bin keeping these same DraftCache objects.
        ArticleAction.getInstance().deleteArticle(old, 0);
        ArticleAction.getInstance().deleteArticle(recent, 0);
        long now = System.currentTimeMillis() / 1000;
        // Set 29 days and a minute back, this entry is purged when the bin loads; 27 days and a
        // minute back stays, with "2 天" left.
        old.setModified_time(now - 29 * DAY - 60);
        recent.setModified_time(now - 27 * DAY - 60);
        assertEquals("2", text(home, R.id.wastebasket_number));

        RecyclerView rows = openBin().findViewById(R.id.act_main_recycler);
        assertEquals(1, rows.getChildCount());
        assertEquals(recent.getTitle(), text(rows.getChildAt(0), R.id.item_ns_title));
        TextView left = rows.getChildAt(0).findViewById(R.id.data_tips);
        assertEquals("2 天", left.getText().toString());
        // The colour is compared as a full ARGB int, alpha included.
        assertEquals(0xffdd3b44, left.getCurrentTextColor());
        // The purged entry loses its file as well as its row, and the counter drops to 1.
        assertFalse(box("recoverBox", old).exists());
        assertEquals("1", text(home, R.id.wastebasket_number));
    }

    /**
     * Opens the bin from the home screen's wastebasket row, building the screen from the intent
     * the click recorded.
     */
    private RecoverActivity openBin() {
        home.findViewById(R.id.wastebasket_layout).performClick();
        return Robolectric.buildActivity(RecoverActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /** The row now shown at an adapter position, once the list has caught up with its changes. */
    private static View at(RecyclerView rows, int position) {
        // Measuring and laying out at the list's own size makes it apply pending adapter changes,
        // so the holder found is the one now at that position; a position with no bound holder
        // ends in a NullPointerException.
        rows.measure(View.MeasureSpec.makeMeasureSpec(rows.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(rows.getHeight(), View.MeasureSpec.EXACTLY));
        rows.layout(rows.getLeft(), rows.getTop(), rows.getRight(), rows.getBottom());
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Scans every adapter position, laying out again for each one, and fails with an
     * AssertionError naming the title when no row has it; if titles repeat, the first match wins.
     */
    private static View row(RecyclerView rows, String title) {
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            if (title.equals(text(at(rows, i), R.id.item_ns_title))) {
                return at(rows, i);
            }
        }
        throw new AssertionError("no row " + title);
    }

    private static File box(String box, DraftCache draft) {
        // For a draft with id d in articleBox this is APP_SD_PATH/<current account
        // id>/articleBox/d.data.
        return new File(Constant.APP_SD_PATH + "/" + AccountStore.getCurAccountId() + "/" + box + "/" + draft.getId() + ".data");
    }

    private static String text(Object from, int id) {
        // Takes a View or an Activity; anything else fails the cast, as does a found view that is
        // not a TextView.
        View view = from instanceof View ? ((View) from).findViewById(id) : ((android.app.Activity) from).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    private static void confirm(String question) {
        // Checks the latest dialog's message before pressing its positive button, so a wrong
        // dialog fails the assertion instead of being confirmed.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(question, dialog.getContentView().getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
    }
}
