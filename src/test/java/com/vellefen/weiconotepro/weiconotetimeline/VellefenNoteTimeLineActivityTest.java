/*
 * Tests the published list opened from the home screen: tab counts and row contents, paging when
 * the list is dragged to its end, opening a row's page, sharing and deleting through the share
 * sheet, and the plugin-mode list. Each test signs in and fills the shared replacement server's
 * sent list through sent. openTimeline then waits for the home screen's published count and
 * follows the intent its tap starts. Lists.row scrolls to a row and lays it out so it exists as a
 * view, and waitLoaded polls until the app's loader is idle and the adapter holds the expected
 * number of rows. tearDown ends both activities and clears the global plugin flag, since the
 * server and the app's singletons outlive each test.
 */
package com.vellefen.weiconotepro.weiconotetimeline;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.vellefen.weiconotepro.Constant;
import com.vellefen.weiconotepro.MainTabActivity;
import com.vellefen.weiconotepro.R;
import com.vellefen.weiconotepro.account.Account;
import com.vellefen.weiconotepro.share.ShareForTimelineActivity;
import com.vellefen.weiconotepro.testing.Host;
import com.vellefen.weiconotepro.testing.Lists;
import com.vellefen.weiconotepro.webveiw.WebviewForShareActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;
import stubserver.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.vellefen.weiconotepro.testing.Lists.row;
import static org.robolectric.Shadows.shadowOf;

/** The published list (已发布) opened from the home screen, and what its rows lead to. */
@RunWith(RobolectricTestRunner.class)
public class VellefenNoteTimeLineActivityTest {

    /**
     * The owner uid placed on every record that sent writes.
     */
    private static final String UID = "1000000001";
    private ReplacementServer server;
    private Account account;
    private ActivityController<MainTabActivity> home;
    /**
     * Kept as controllers so that tearDown can take each activity through its lifecycle to
     * destroy.
     */
    private ActivityController<VellefenNoteTimeLineActivity> timeline;

    @Before
    public void setUp() throws Exception {
        server = Host.server();
        Host.grantStorage();
        // The server is shared by the whole JVM, so records left by an earlier test are dropped
        // here.
        server.sent.clear();
        // The image served for every record's cover url, read from the app's icon.
        server.pictures.put("cover1", Files.readAllBytes(Paths.get("src/main/res/mipmap-xhdpi/icon.png")));
        // Signs in through the app's own login, so the app holds an account and token for its
        // loads and shares.
        account = Host.signIn("写作的猫");
    }

    @After
    public void tearDown() {
        if (timeline != null) {
            timeline.pause().stop().destroy();
        }
        if (home != null) {
            home.pause().stop().destroy();
        }
        // Reset here as well, because the plugin-mode list test sets the flag without a finally of
        // its own.
        Constant.PluginMode = false;
    }

    /** Puts n articles the account sent on a platform in the server, ids wb-1.. or wx-1.., oldest first. */
    private void sent(String platform, int n) {
        for (int i = 1; i <= n; i++) {
            // For example, weibo with i = 3 gives the id wb-3 and the weibo_id 480000003; timeline
            // adds one day per index, so higher indexes are newer.
            String id = ("weibo".equals(platform) ? "wb-" : "wx-") + i;
            // Record 1 has an empty summary and later records have a summary in bold markup; views
            // is 10 per index, so index 22 has 220.
            server.sent.add(ReplacementServer.map("uid", UID, "platform", platform, "title", "文章" + platform + i,
                    "summary", i == 1 ? "" : "<b>摘要</b>" + i, "cover", server.base() + "/ww1.sinaimg.cn/large/cover1",
                    "web_url", server.base() + "/article.example/p/" + id, "article_id", id,
                    "weibo_id", "weibo".equals(platform) ? "48000000" + i : "", "timeline", 1700000000L + i * 86400L,
                    "views", i * 10));
        }
    }

    /** From the home screen, once it shows the published count, opens the published list. */
    private VellefenNoteTimeLineActivity openTimeline(String count) {
        home = Robolectric.buildActivity(MainTabActivity.class).setup();
        TextView sendNumber = home.get().findViewById(R.id.send_number);
        // The count comes from a network load, so the tap waits until the count is shown.
        Host.waitUntil(() -> count.equals(sendNumber.getText().toString()));
        home.get().findViewById(R.id.send_layout).performClick();
        Intent intent = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(VellefenNoteTimeLineActivity.class.getName(), intent.getComponent().getClassName());
        timeline = Robolectric.buildActivity(VellefenNoteTimeLineActivity.class, intent).setup();
        return timeline.get();
    }

    private static RecyclerView list(VellefenNoteTimeLineActivity activity) {
        return activity.findViewById(R.id.weiconote_timeline_recycler);
    }

    private static void waitLoaded(RecyclerView list, int rows) {
        // Both conditions must hold at once, because loads answer on another thread and the
        // adapter fills only once a load ends.
        Host.waitUntil(() -> !VellefenNoteAction.getInstance().isLoadingData() && list.getAdapter().getItemCount() == rows);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void tabsShowCountsDatesReadsAndPageAtTheBottom() {
        // 22 weibo records plus 2 weixin records make the home count 24.
        sent("weibo", 22);
        sent("weixin", 2);
        VellefenNoteTimeLineActivity activity = openTimeline("24");
        RecyclerView list = list(activity);
        // The first page holds 20 rows, the newest first.
        waitLoaded(list, 20);
        assertEquals("新浪微博 22", text(activity.getWindow().getDecorView(), R.id.sina_tab));
        assertEquals("微信朋友圈 2", text(activity.getWindow().getDecorView(), R.id.wechar_tab));
        View newest = row(list, 0);
        assertEquals("文章weibo22", text(newest, R.id.item_title));
        // The summary is shown with its markup stripped.
        assertEquals("摘要22", text(newest, R.id.item_summary));
        // The date is record 22's timeline in seconds times 1000, formatted as year.month.day in
        // the default zone.
        assertEquals("发布于 " + new java.text.SimpleDateFormat("yyyy.MM.dd").format(new java.util.Date((1700000000L + 22 * 86400L) * 1000)),
                text(newest, R.id.item_time));
        assertEquals("阅读量 220", text(newest, R.id.item_read_count));

        // Dragging at the end loads the next page, and the remaining 2 records make 22 rows.
        Lists.dragToBottom(list);
        waitLoaded(list, 22);
        assertEquals("文章weibo1", text(row(list, 21), R.id.item_title));
        // Record 1, the oldest and last row, has an empty summary, so its summary view is hidden.
        assertEquals(View.GONE, row(list, 21).findViewById(R.id.item_summary).getVisibility());

        activity.findViewById(R.id.wechar_tab).performClick();
        waitLoaded(list, 2);
        // The weixin tab also lists its newest record first.
        assertEquals("文章weixin2", text(row(list, 0), R.id.item_title));
    }

    @Test
    public void aTabWithNothingSentIsEmpty() {
        sent("weibo", 1);
        VellefenNoteTimeLineActivity activity = openTimeline("1");
        RecyclerView list = list(activity);
        waitLoaded(list, 1);
        activity.findViewById(R.id.wechar_tab).performClick();
        // An empty tab hides the whole list instead of showing zero rows.
        Host.waitUntil(() -> list.getVisibility() == View.GONE);
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals("微信朋友圈 0", ((TextView) activity.findViewById(R.id.wechar_tab)).getText().toString());
    }

    @Test
    public void aRowOpensItsPageWhichCountsARead() throws Exception {
        sent("weibo", 1);
        VellefenNoteTimeLineActivity activity = openTimeline("1");
        RecyclerView list = list(activity);
        waitLoaded(list, 1);
        // The tap starts the share page for that row's article.
        row(list, 0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebviewForShareActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<WebviewForShareActivity> opened = Robolectric.buildActivity(WebviewForShareActivity.class, intent).setup();
        WebviewForShareActivity page = opened.get();
        // The activity adds its WebView as the first child of the container.
        WebView web = (WebView) ((FrameLayout) page.findViewById(R.id.web_view_container)).getChildAt(0);
        String url = server.base() + "/article.example/p/wb-1";
        assertEquals(url, shadowOf(web).getLastLoadedUrl());

        // Robolectric's WebView fetches nothing: the test plays its engine, asking the replacement for the page.
        String html = Host.get(url.substring(server.base().length()));
        assertTrue(html.contains("<title>文章weibo1</title>"));
        // Serving the page counted one read: views for wb-1 went from 10 to 11.
        assertEquals(11, ((Number) server.sent.get(0).get("views")).intValue());
        // The test reports the page title as the engine would, and the header takes it over.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "文章weibo1");
        assertEquals("文章weibo1", ((TextView) page.findViewById(R.id.header_title_text)).getText().toString());
        // closed, the page hears no more of the app's events
        opened.pause().stop().destroy();
        // Destroying the page unregisters it from EventBus.
        assertFalse(EventBus.getDefault().isRegistered(page));
    }

    @Test
    public void aPageAtAnHttpsAddressOrWithNoneStillOpens() {
        sent("weibo", 2);
        // server.sent is oldest first, so index 0 is wb-1, shown in the lower row, and index 1 is
        // wb-2, shown at the top.
        server.sent.get(0).put("web_url", "https://article.example/p/wb-1");
        server.sent.get(1).remove("web_url");
        VellefenNoteTimeLineActivity activity = openTimeline("2");
        RecyclerView list = list(activity);
        waitLoaded(list, 2);
        // The top row, wb-2, has no web_url and its page loads a default address; wb-1's https url
        // is loaded as given.
        assertEquals("http://www.vellefen.com", loadedBy(activity, row(list, 0)));
        assertEquals("https://article.example/p/wb-1", loadedBy(activity, row(list, 1)));
    }

    /** Taps a row and returns the address its page loads. */
    private static String loadedBy(VellefenNoteTimeLineActivity activity, View row) {
        // Each call starts a new page activity from the intent that the tap produced.
        row.performClick();
        WebviewForShareActivity page = Robolectric.buildActivity(WebviewForShareActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        return shadowOf((WebView) ((FrameLayout) page.findViewById(R.id.web_view_container)).getChildAt(0)).getLastLoadedUrl();
    }

    /** Opens the share sheet of a row through its more button. */
    private ShareForTimelineActivity sheetOf(VellefenNoteTimeLineActivity activity, View row) {
        // The more button starts the share sheet with this row's article.
        row.findViewById(R.id.more_action).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareForTimelineActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ShareForTimelineActivity.class, intent).setup().get();
    }

    @Test
    public void theMoreButtonSharesAgainToWeiboWeChatClipboardAndChooser() throws Exception {
        sent("weibo", 1);
        VellefenNoteTimeLineActivity activity = openTimeline("1");
        RecyclerView list = list(activity);
        waitLoaded(list, 1);
        String url = server.base() + "/article.example/p/wb-1";

        // Each share below opens a fresh sheet for the same row.
        sheetOf(activity, row(list, 0)).findViewById(R.id.act_share_weibo).performClick();
        // The post goes through the server on another thread; the success toast marks it done,
        // after which the user's timeline holds the post.
        Host.waitUntil(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject posted = new JSONObject(Host.get("/api.weibo.com/2/statuses/user_timeline.json?access_token="
                + account.getTokenStr())).getJSONArray("statuses").getJSONObject(0);
        // The posted text is a fixed lead, then the title inside 《》, then the page url.
        assertEquals("我分享了一篇头条文章:《文章weibo1》" + url, posted.getString("text"));

        sheetOf(activity, row(list, 0)).findViewById(R.id.act_share_weixin).performClick();
        // The WeChat stand-in answers a share by starting the app's WXEntryActivity.
        Host.waitUntil(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return next != null && next.getComponent().getClassName().endsWith(".wxapi.WXEntryActivity");
        });

        // create_url copies the page url to the clipboard and confirms with a toast.
        sheetOf(activity, row(list, 0)).findViewById(R.id.act_share_create_url).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(url, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已将生成链接复制到剪贴板 ^_^ ", ShadowToast.getTextOfLatestToast());

        sheetOf(activity, row(list, 0)).findViewById(R.id.act_share_more).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps a text intent that carries the url.
        assertEquals(url, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aSheetOpenedWithoutItsArticleSharesNothing() {
        // The sheet is built with no extras at all.
        ShareForTimelineActivity sheet = Robolectric.buildActivity(ShareForTimelineActivity.class, new Intent()).setup().get();
        sheet.findViewById(R.id.act_share_weibo).performClick();
        sheet.findViewById(R.id.act_share_weixin).performClick();
        sheet.findViewById(R.id.act_share_weichat).performClick();
        // With no article, every button does nothing: the sheet stays open and nothing starts.
        assertFalse(sheet.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aStatusWeiboRefusesSaysSendFailed() {
        sent("weibo", 1);
        VellefenNoteTimeLineActivity activity = openTimeline("1");
        RecyclerView list = list(activity);
        waitLoaded(list, 1);
        // Dropping the token on the server makes the post fail, and the app reports that with a
        // toast.
        server.tokens.remove(account.getTokenStr()); // the token was revoked meanwhile
        sheetOf(activity, row(list, 0)).findViewById(R.id.act_share_weibo).performClick();
        Host.waitUntil(() -> "发送失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Presses the positive button of the latest MaterialDialog.
     */
    private static void confirm() {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
    }

    @Test
    public void deleteFromThePageConfirmsRemovesTheRowAndDropsTheCount() {
        sent("weibo", 3);
        VellefenNoteTimeLineActivity activity = openTimeline("3");
        RecyclerView list = list(activity);
        waitLoaded(list, 3);
        // Row 1 of 3 is wb-2, the middle record.
        row(list, 1).performClick();
        WebviewForShareActivity page = Robolectric.buildActivity(WebviewForShareActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        // The page's more button starts the same share sheet as a row's more button.
        page.findViewById(R.id.header_more).performClick();
        ShareForTimelineActivity sheet = Robolectric.buildActivity(ShareForTimelineActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        sheet.findViewById(R.id.act_share_delete).performClick();
        // The delete only runs once its prompt is confirmed.
        confirm();

        Host.waitUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // The row and count go without reopening: wb-1 moves up to row 1 and the tab shows 2.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("文章weibo1", text(row(list, 1), R.id.item_title));
        assertEquals("新浪微博 2", ((TextView) activity.findViewById(R.id.sina_tab)).getText().toString());
        // The record is also gone from the server.
        assertEquals(2, server.sent.size());
        // The page closes after a delay, and 500 ms of looper time lets that happen.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertTrue(page.isFinishing());
    }

    @Test
    public void aRefusedDeleteKeepsTheRow() {
        sent("weixin", 2);
        VellefenNoteTimeLineActivity activity = openTimeline("2");
        RecyclerView list = list(activity);
        // Only weixin records exist, so the weibo tab that the list opens on finishes its first
        // load with 0 rows.
        waitLoaded(list, 0); // a tab tapped while the first list loads is ignored
        activity.findViewById(R.id.wechar_tab).performClick();
        waitLoaded(list, 2);
        // Index 1 is wx-2, the top row, so the delete is aimed at an article the server no longer
        // holds.
        server.sent.remove(1); // deleted meanwhile on another device
        sheetOf(activity, row(list, 0)).findViewById(R.id.act_share_delete).performClick();
        confirm();

        Host.waitUntil(() -> "删除失败".equals(ShadowToast.getTextOfLatestToast()));
        // A refused delete removes nothing: the row count and the tab count both stay at 2.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("微信朋友圈 2", ((TextView) activity.findViewById(R.id.wechar_tab)).getText().toString());
    }

    @Test
    public void inPluginModeTheListUsesThePluginLoadsWithoutTabs() {
        // Records what the plugin loads ask for, then answers as the full list does.
        List<String> asked = new CopyOnWriteArrayList<>();
        // The plugin loads reach the articles_sent_his route, which this handler takes over.
        server.portal("article.example", "article", "articles_sent_his", request -> {
            // Records the platform and cursor of each plugin load.
            asked.add(request.get("platform") + " " + request.get("cursor"));
            // Answers with the full list's response for weibo, using the same count and cursor.
            return ReplacementServer.json(200, Host.get("/article.example/portal.php?c=article&a=articles_sent_his_full&user_id="
                    + request.get("user_id") + "&platform=weibo&count=" + request.get("count") + "&cursor=" + request.get("cursor")));
        });
        // The flag is set before the screens open, so both home and the list start in plugin mode.
        Constant.PluginMode = true;
        sent("weibo", 22);
        VellefenNoteTimeLineActivity activity = openTimeline("22");
        RecyclerView list = list(activity);
        waitLoaded(list, 20);
        // Plugin mode hides the tabs and each row's more button.
        assertEquals(View.GONE, activity.findViewById(R.id.act_timeline_tab).getVisibility());
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.more_action).getVisibility());
        Lists.dragToBottom(list);
        waitLoaded(list, 22);
        // Exactly two plugin loads happened, both on weibo: cursor 1 for the first page and cursor
        // 2 for the page fetched after the drag.
        assertEquals(List.of("weibo 1", "weibo 2"), asked);
    }
}
