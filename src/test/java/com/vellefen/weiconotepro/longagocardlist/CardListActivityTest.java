/*
 * Runs the editor's article-insert flow against the ReplacementServer stub. setUp seeds 22 weibo
 * articles and one weixin article for one uid, then signs a user in. The test reaches the editor
 * the way a user does and opens CardListActivity from the more menu. It picks three rows across
 * two pages of the list. Finally it walks the editor's views to check that each pick became a
 * MyUrlSpan, in the order picked.
 */
package com.vellefen.weiconotepro.longagocardlist;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellefen.weiconotepro.MainActivity;
import com.vellefen.weiconotepro.MainTabActivity;
import com.vellefen.weiconotepro.R;
import com.vellefen.weiconotepro.editor.EditorActivity;
import com.vellefen.weiconotepro.editor.MyUrlSpan;
import com.vellefen.weiconotepro.editor.RicherEditText;
import com.vellefen.weiconotepro.testing.Host;
import com.vellefen.weiconotepro.testing.Lists;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubserver.ReplacementServer;

import static com.vellefen.weiconotepro.testing.Lists.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The editor's "插入文章": pick earlier published articles and insert them as links. */
@RunWith(RobolectricTestRunner.class)
public class CardListActivityTest {

    /**
     * Kept from setUp so the test can build expected URLs from server.base().
     */
    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        server = Host.server();
        Host.grantStorage();
        // Clearing sent first leaves only the 23 articles added here.
        server.sent.clear();
        for (int i = 1; i <= 22; i++) {
            // Timelines rise with i, so old-22 is the newest, and the list shows it first.
            server.sent.add(ReplacementServer.map("uid", "1000000001", "platform", "weibo", "title", "旧文" + i,
                    "summary", "", "cover", "", "web_url", server.base() + "/article.example/p/old-" + i,
                    "article_id", "old-" + i, "weibo_id", "49000000" + i, "timeline", 1700000000L + i, "views", 0));
        }
        // A weixin article for the same uid. The list stops at 22 items, so only the weibo
        // articles are offered.
        server.sent.add(ReplacementServer.map("uid", "1000000001", "platform", "weixin", "title", "朋友圈的",
                "summary", "", "cover", "", "web_url", server.base() + "/article.example/p/wx", "article_id", "wx",
                "weibo_id", "", "timeline", 1700000000L, "views", 0));
        Host.signIn("写作的猫");
    }

    /** Home, the drafts list, a new article: the editor as a user reaches it. */
    private EditorActivity openEditor() {
        MainTabActivity home = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        home.findViewById(R.id.draft_layout).performClick();
        // Each screen is built from the intent its predecessor started, so the editor gets the
        // extras a real tap would give it.
        MainActivity drafts = Robolectric.buildActivity(MainActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        drafts.findViewById(R.id.edit).performClick();
        Intent intent = shadowOf(drafts).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(EditorActivity.class, intent).setup().get();
    }

    /**
     * Walks the view tree depth first and records each MyUrlSpan as its covered text, a space and
     * its URL. Views that are neither editors nor groups are skipped.
     */
    private static void collectLinks(View view, List<String> into) {
        if (view instanceof RicherEditText) {
            Spanned text = ((RicherEditText) view).getText();
            for (MyUrlSpan span : text.getSpans(0, text.length(), MyUrlSpan.class)) {
                into.add(text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)) + " " + span.getLinkUrl());
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectLinks(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    @Test
    public void chosenArticlesGoIntoTheEditorAsLinks() {
        EditorActivity editor = openEditor();
        editor.findViewById(R.id.act_editor_more).performClick();
        RecyclerView menu = editor.findViewById(R.id.act_editor_more_container);
        // The menu rows are awaited until there are at least two, then scanned by label.
        Host.waitUntil(() -> menu.getAdapter().getItemCount() >= 2);
        View insert = null;
        // If several rows carry the label, the last one wins. The click below needs at least one
        // to exist.
        for (int i = 0; i < menu.getAdapter().getItemCount(); i++) {
            View item = row(menu, i);
            if ("插入文章".equals(((TextView) item.findViewById(R.id.item_more_text)).getText().toString())) {
                insert = item;
            }
        }
        insert.performClick();
        Intent intent = shadowOf(editor).getNextStartedActivity();
        assertEquals(CardListActivity.class.getName(), intent.getComponent().getClassName());

        CardListActivity cards = Robolectric.buildActivity(CardListActivity.class, intent).setup().get();
        RecyclerView list = cards.findViewById(R.id.cardlist_recycler);
        TextView finish = cards.findViewById(R.id.finish);
        // The first page holds 20 of the 22 articles, and finish stays disabled until something is
        // picked.
        Host.waitUntil(() -> list.getAdapter().getItemCount() == 20);
        assertFalse(finish.isEnabled());
        assertEquals("旧文22", ((TextView) row(list, 0).findViewById(R.id.title)).getText().toString());
        // Rows 0 and 2 are 旧文22 and 旧文20, newest first. The count in the finish label follows each
        // pick.
        row(list, 0).performClick();
        row(list, 2).performClick();
        assertEquals("完成(2)", finish.getText().toString());

        Lists.dragToBottom(list);
        // After dragging to the end, the wait needs all 22 rows and CardlistAction no longer
        // loading.
        Host.waitUntil(() -> list.getAdapter().getItemCount() == 22 && !CardlistAction.getInstance().isLoadingData());
        // Row 21 is the oldest article, 旧文1.
        row(list, 21).performClick();
        assertEquals("完成(3)", finish.getText().toString());
        finish.performClick();

        List<String> links = new ArrayList<>();
        collectLinks(editor.getWindow().getDecorView(), links);
        String base = server.base() + "/article.example/p/old-";
        // Links appear in the order picked. Each title is wrapped in 《》 and points at the seeded
        // web_url.
        assertEquals(List.of("《旧文22》 " + base + "22", "《旧文20》 " + base + "20", "《旧文1》 " + base + "1"), links);
    }
}
