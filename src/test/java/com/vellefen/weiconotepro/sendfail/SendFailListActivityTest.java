/*
 * Robolectric tests of the list of failed sends, fed by SendFlow sharing drafts to Weibo and
 * WeChat against the stub server. A failed send leaves its draft in UploadFailStore. The list
 * screen is opened from the draft list's banner, and its row buttons and send-all action resend
 * drafts and drop them from the store. The server field keeps the stub so tests can clear its
 * pictures or tokens to make sends fail, and read back the articles and feedback it received.
 * tearDown closes what SendFlow opened and empties the store so no failed draft carries into the
 * next test.
 */
package com.vellefen.weiconotepro.sendfail;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.vellefen.weiconotepro.MainActivity;
import com.vellefen.weiconotepro.R;
import com.vellefen.weiconotepro.cache.DraftCache;
import com.vellefen.weiconotepro.share.SendFlow;
import com.vellefen.weiconotepro.testing.Host;
import com.vellefen.weiconotepro.editor.EditorActivity;
import com.vellefen.weiconotepro.upload.UploadFailAction;
import com.vellefen.weiconotepro.upload.UploadFailStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SendFailListActivityTest {

    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        server = Host.server();
        Host.grantStorage();
        Host.signIn("写作的猫");
    }

    @After
    public void tearDown() {
        SendFlow.closeAll();
        // Iterates over a copy because deleteFail shrinks the store's list, which is the same list
        // the tests hold and watch shrink.
        for (DraftCache left : new ArrayList<>(UploadFailStore.getInstance().getOrderedDraft())) {
            UploadFailAction.getInstance().deleteFail(left, -1);
        }
    }

    @Test
    public void aWeiboRefusalIsToastedAndTheDraftKept() throws Exception {
        EditorActivity editor = SendFlow.openEditor(SendFlow.draft("图片已过期", true));
        SendFlow.share(editor).findViewById(R.id.act_share_weibo).performClick();
        // The first send succeeds, so the app now holds the draft's pictures as uploaded.
        Host.waitUntil(() -> "发送头条文章完成".equals(ShadowToast.getTextOfLatestToast()));
        SendFlow.settle();
        server.pictures.clear(); // the image host no longer has the pictures the app remembers as uploaded
        SendFlow.share(editor).findViewById(R.id.act_share_weibo).performClick();
        // The second send reuses those pictures, the host reports them missing, and the draft
        // lands in the failed list.
        Host.waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("图片不存在："));
        assertEquals("图片已过期", UploadFailStore.getInstance().getOrderedDraft().get(0).getTitle());
        assertEquals(1, UploadFailStore.getInstance().getOrderedDraft().get(0).getDraftType());
    }

    @Test
    public void failedSendsAreKeptResentAndDeleted() throws Exception {
        SendFailListActivity box = failWeiboThenWeChat();
        assertEquals("图片上传失败", ShadowToast.getTextOfLatestToast());
        // A failed picture upload also files an automatic feedback report; the newest report is
        // checked.
        Map<String, Object> report = server.feedback.get(server.feedback.size() - 1);
        assertEquals("自动收集图片上传失败", report.get("content"));
        assertTrue((String) report.get("contact"), ((String) report.get("contact")).endsWith("{invalid_access_token}{sina图床}"));
        List<DraftCache> failed = UploadFailStore.getInstance().getOrderedDraft();
        // The latest failure is listed first, so the WeChat draft is at index 0 and the Weibo one
        // is in row 1.
        assertEquals("发往微信", failed.get(0).getTitle());
        assertEquals("发往微博", row(box, 1).<TextView>findViewById(R.id.item_ns_title).getText().toString());

        // The button with id delete, once its dialog is confirmed, resends the Weibo draft, as the
        // toast and the server's last Weibo article show, and the draft leaves the store.
        row(box, 1).findViewById(R.id.delete).performClick();
        SendFlow.clickPositive(SendFlow.latestDialog());
        Host.waitUntil(() -> "发送头条文章完成".equals(ShadowToast.getTextOfLatestToast()));
        SendFlow.lastSent(server, "weibo", "发往微博");
        assertEquals(1, failed.size());

        // The reback button drops the WeChat draft at once, with no dialog, and the list empties.
        row(box, 0).findViewById(R.id.reback).performClick();
        assertTrue(failed.isEmpty());
        Host.waitUntil(() -> ((RecyclerView) box.findViewById(R.id.act_main_recycler)).getChildCount() == 0);
    }

    @Test
    public void resendAllSendsTheFailedSendsOneAfterAnother() throws Exception {
        SendFailListActivity box = failWeiboThenWeChat();
        // The send button, once confirmed, resends every failed draft; both reach the server and
        // the list empties.
        box.findViewById(R.id.send).performClick();
        SendFlow.clickPositive(SendFlow.latestDialog());
        SendFlow.lastSent(server, "weibo", "发往微博");
        Host.waitUntil(() -> ((RecyclerView) box.findViewById(R.id.act_main_recycler)).getChildCount() == 0);
        assertTrue(server.articles.values().stream().anyMatch(article -> "发往微信".equals(article.get("title"))));
        assertTrue(UploadFailStore.getInstance().getOrderedDraft().isEmpty());
        MainActivity drafts = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With no failed drafts left, the draft list hides its banner.
        assertEquals(View.GONE, drafts.findViewById(R.id.draft_inner_layout).getVisibility());
    }

    /**
     * A Weibo send and then a WeChat send fail while the account's sign-in has expired; after a new
     * sign-in the drafts list's banner opens their list.
     */
    private SendFailListActivity failWeiboThenWeChat() throws Exception {
        // With the tokens cleared the picture host refuses the account's uploads, so both sends
        // fail.
        server.tokens.clear(); // the account's Weibo sign-in has expired: its pictures are refused
        SendFlow.share(SendFlow.openEditor(SendFlow.draft("发往微博", true))).findViewById(R.id.act_share_weibo).performClick();
        // Each send is awaited in the store and settled before the next, so the two do not
        // overlap.
        Host.waitUntil(() -> UploadFailStore.getInstance().getOrderedDraft().size() == 1);
        SendFlow.settle();
        SendFlow.share(SendFlow.openEditor(SendFlow.draft("发往微信", true))).findViewById(R.id.act_share_weixin).performClick();
        Host.waitUntil(() -> UploadFailStore.getInstance().getOrderedDraft().size() == 2);
        SendFlow.settle();

        // Signing in again lets the resends in the tests succeed.
        Host.signIn("写作的猫");
        MainActivity drafts = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The banner counts the failed drafts.
        assertEquals("2 篇文章未发送成功", ((TextView) drafts.findViewById(R.id.tips)).getText().toString());
        drafts.findViewById(R.id.draft_inner_layout).performClick();
        Intent next = shadowOf(drafts).getNextStartedActivity();
        return Robolectric.buildActivity(SendFailListActivity.class, next).setup().get();
    }

    private static View row(SendFailListActivity box, int position) {
        RecyclerView list = box.findViewById(R.id.act_main_recycler);
        // Rows bind only after the list lays out, so it waits for the holder before taking it.
        Host.waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
