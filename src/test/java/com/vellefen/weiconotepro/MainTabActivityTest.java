package com.vellefen.weiconotepro;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.vellefen.weiconotepro.account.Account;
import com.vellefen.weiconotepro.account.AccountAction;
import com.vellefen.weiconotepro.account.AccountStore;
import com.vellefen.weiconotepro.account.Events;
import com.vellefen.weiconotepro.account.LoginActivity;
import com.vellefen.weiconotepro.base.Setting;
import com.vellefen.weiconotepro.cache.ArticleAction;
import com.vellefen.weiconotepro.cache.ArticleStore;
import com.vellefen.weiconotepro.message.MsgListActivity;
import com.vellefen.weiconotepro.recycle.RecoverActivity;
import com.vellefen.weiconotepro.scan.ScanWebActivity;
import com.vellefen.weiconotepro.setting.SettingActivity;
import com.vellefen.weiconotepro.template.TemplateActivity;
import com.vellefen.weiconotepro.testing.Host;
import com.vellefen.weiconotepro.webveiw.WebviewActivity;
import com.vellefen.weiconotepro.weiconotetimeline.VellefenNoteTimeLineActivity;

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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;
import stubserver.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.ReplacementServer.map;

@RunWith(RobolectricTestRunner.class)
public class MainTabActivityTest {

    /**
     * The shared replacement server; tests fill its sent, messages and settings to shape its
     * answers.
     */
    private ReplacementServer server;
    /**
     * Every home screen built in a test, kept so tearDown can destroy it.
     */
    private final List<ActivityController<MainTabActivity>> opened = new ArrayList<>();

    @Before
    public void setUp() {
        server = Host.server();
        Host.grantStorage();
        // Keys such as tip_text, scan or update left by one test would otherwise reach the next
        // one's answers.
        server.settings.clear();
        // the update was last offered long ago
        Setting.getInstance().saveLong("last_check_update", 0L);
    }

    /** Home screens left open would still take the app's events in the next test. */
    @After
    public void tearDown() {
        for (ActivityController<MainTabActivity> home : opened) {
            // Runs the rest of the lifecycle in order so each activity gets its onPause, onStop
            // and onDestroy.
            home.pause().stop().destroy();
        }
    }

    @Test
    public void signedInHomeShowsTheDraftsAndTheServersStats() throws Exception {
        String uid = Host.signIn("写作的猫").getUserId();
        // Two sent articles give send_number 2, and their views add up to the read count: 30 + 12
        // = 42.
        server.sent.add(map("uid", uid, "platform", "weibo", "views", 30));
        server.sent.add(map("uid", uid, "platform", "weixin", "views", 12));
        // One message with is_read 0 makes the unread dot msg_tips visible.
        server.messages.put(uid, new ArrayList<>(Collections.singletonList(map("content", "欢迎", "is_read", 0))));
        // scan 1 shows the scan button; flagWxPic, flagWbPic and default_cover_pic_id are saved as
        // mode_wx, mode_weibo and default_cover.
        server.settings.putAll(map("tip_text", "写作活动进行中", "tip_url", "http://article.example/event",
                "scan", 1, "default_cover_pic_id", "cover01", "flagWxPic", "vellefen", "flagWbPic", "vellefen"));
        // Waits until the two sample drafts are in the store, so the draft count reads 2.
        Host.waitUntil(() -> ArticleStore.getInstance().getOrderedArticle().size() == 2);

        MainTabActivity tab = home(null);
        // send_number 2 and a shown scan button mean the server's answers have been handled; the
        // extra 1.1 seconds lets the counts finish counting up before they are read.
        Host.waitUntil(() -> "2".equals(text(tab, R.id.send_number)) && tab.findViewById(R.id.toScan).isShown());
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        assertEquals("写作的猫", text(tab, R.id.name));
        assertEquals("42", text(tab, R.id.read_number));
        assertEquals("184", text(tab, R.id.writer_number));
        assertEquals("2", text(tab, R.id.draft_number));
        assertEquals("0", text(tab, R.id.wastebasket_number));
        assertEquals("0", text(tab, R.id.mould_number));
        assertEquals("文稿和回收站", text(tab, R.id.draft_title));
        // The draft shown is dated by its creation time, 1500000001000 ms, formatted yyyy.MM.dd in
        // the local time zone.
        assertEquals(new SimpleDateFormat("yyyy.MM.dd").format(new Date(1500000001000L)), text(tab, R.id.draft_create));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.msg_tips).getVisibility());
        assertEquals("vellefen", Setting.getInstance().loadString("mode_wx"));
        assertEquals("vellefen", Setting.getInstance().loadString("mode_weibo"));
        assertEquals("cover01", Setting.getInstance().loadString("default_cover"));

        assertEquals("写作活动进行中", text(tab, R.id.tips));
        tab.findViewById(R.id.tips).performClick();
        Intent web = shadowOf(tab).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://article.example/event", web.getStringExtra("url"));

        // a draft moved to the recycle bin (as the drafts list does) moves between the counts
        ArticleAction.getInstance().deleteArticle(ArticleStore.getInstance().getOrderedArticle().get(0), 0);
        ShadowLooper.idleMainLooper();
        assertEquals("1", text(tab, R.id.draft_number));
        assertEquals("1", text(tab, R.id.wastebasket_number));
    }

    @Test
    public void aNewerVersionOnTheServerOffersTheUpdate() {
        // latest_version one above WApplication.version makes the server's version newer than the
        // app's, which is what brings the offer.
        server.settings.put("update", map("latest_version", WApplication.version + 1, "force", 0,
                "features", "新增模板分享", "url", "http://article.example/download"));
        MainTabActivity tab = home(null);
        // The dialog depends on the server's answer, so the test polls until one exists.
        Host.waitUntil(() -> ShadowDialog.getLatestDialog() != null);

        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("更新", dialog.getTitleView().getText().toString());
        assertEquals("新增模板分享", dialog.getContentView().getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        Intent web = shadowOf(tab).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://article.example/download", web.getStringExtra("url"));
    }

    @Test
    public void theUpdateIsOfferedOnceADayUnlessForced() {
        server.settings.put("update", map("latest_version", WApplication.version + 1, "force", 0,
                "features", "新增模板分享", "url", "http://article.example/download"));
        openHomeAndAwaitOpenApp();
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first.isShowing());
        openHomeAndAwaitOpenApp();
        // The first open offers the update; the second finds that same dialog still the latest, so
        // within the day no new offer was made.
        assertEquals(first, ShadowDialog.getLatestDialog());

        // force 1 overrides the once-a-day limit: the dialog comes again, without a NEGATIVE
        // button and not cancelable.
        server.settings.put("update", map("latest_version", WApplication.version + 1, "force", 1,
                "features", "必须更新", "url", "http://article.example/download"));
        openHomeAndAwaitOpenApp();
        MaterialDialog forced = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("必须更新", forced.getContentView().getText().toString());
        assertFalse(forced.getActionButton(DialogAction.NEGATIVE).isShown());
        assertFalse(shadowOf(forced).isCancelable());
    }

    @Test
    public void itsButtonsOpenTheirScreens() throws Exception {
        Host.signIn("写作的猫");
        MainTabActivity tab = home(null);
        // buttons[i] must open screens[i]; the two arrays stay in the same order and length.
        int[] buttons = {R.id.draft_layout, R.id.mould_layout, R.id.send_layout, R.id.wastebasket_layout,
                R.id.toMsgList, R.id.toScan, R.id.setting};
        Class<?>[] screens = {MainActivity.class, TemplateActivity.class, VellefenNoteTimeLineActivity.class,
                RecoverActivity.class, MsgListActivity.class, ScanWebActivity.class, SettingActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            tab.findViewById(buttons[i]).performClick();
            // getNextStartedActivity takes the started intent off the queue, so each pass sees
            // only its own button's start.
            assertEquals(screens[i].getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void withoutAnAccountTemplatesAndPublishedAskToSignInFirst() {
        // With no account, templates and published articles prompt instead of opening their
        // screens.
        signOut();
        MainTabActivity tab = home(null);
        assertEquals("未登录", text(tab, R.id.name));

        tab.findViewById(R.id.send_layout).performClick();
        MaterialDialog ask = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("该功能需要登录，是否现在登录？", ask.getContentView().getText().toString());
        ask.getActionButton(DialogAction.NEGATIVE).performClick();
        assertNull(shadowOf(tab).getNextStartedActivity());

        tab.findViewById(R.id.mould_layout).performClick();
        ask = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("小提示", ask.getTitleView().getText().toString());
        ask.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aShareCodeOnTheClipboardOffersToOpenIt() {
        // The code AB12CD sits between two identical marker characters, and the dialog shows it in
        // brackets.
        String shared = "复制这条信息，打开\uD83D\uDC49 VellefenNote \uD83D\uDC48即可查看代码为 \uD83D\uDD11AB12CD\uD83D\uDD11 的文稿。";
        clipboard(shared);
        MainTabActivity tab = home(null);

        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("有人分享文稿给你啦", dialog.getTitleView().getText().toString());
        assertTrue(dialog.getContentView().getText().toString().contains("[AB12CD]"));
        assertEquals("打开", dialog.getActionButton(DialogAction.POSITIVE).getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        Intent open = shadowOf(tab).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("AB12CD", open.getStringExtra("shareCode"));
        // The full clipboard text goes along as shareSource beside the bare code.
        assertEquals(shared, open.getStringExtra("shareSource"));
    }

    @Test
    public void aShareCodeThisDeviceMadeIsNotOfferedAgain() {
        String own = "即可查看代码为 \uD83D\uDD11ZX98CV\uD83D\uDD11 的文稿。http://notes.example/code/ZX98CV";
        // Registering the text as a share code made here keeps the same clipboard text from
        // raising any dialog.
        AccountAction.getInstance().addShareCode(own);
        clipboard(own);
        home(null);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aLinkWithATokenSignsInBesideTheSavedAccounts() throws Exception {
        signOut();
        Host.signIn("写作的猫");
        Host.signIn("Morning Reader");
        // After coldStart only the saved accounts remain, as in a new process.
        coldStart();
        // the token a Weibo client hands over: a gsid of a signed-in user
        String token = new JSONObject(Host.get("/api.weibo.com/oauth2/authorize?user=1000000003")).getString("access_token");
        String gsid = new JSONObject(Host.get("/api.weibo.cn/2/account/login?access_token=" + token)).getString("gsid");

        MainTabActivity tab = home(link("login?token=" + gsid));
        Intent editor = shadowOf(tab).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("scheme", editor.getStringExtra("mode"));
        Host.waitUntil(() -> "雨后读书".equals(text(tab, R.id.name)));
        Account account = AccountStore.getInstance().getCurAccount();
        assertEquals("1000000003", account.getUserId());
        assertEquals(gsid, account.getGsid());
        List<String> ids = new ArrayList<>();
        for (Account saved : AccountStore.getInstance().getAllAccount()) {
            ids.add(saved.getUserId());
        }
        // The linked account goes to the front of the saved list and the two earlier accounts stay
        // behind it.
        assertEquals(List.of("1000000003", "1000000002", "1000000001"), ids);
    }

    @Test
    public void aColdStartFromThePushLinkShowsTheSavedAccount() throws Exception {
        signOut();
        Host.signIn("Morning Reader");
        coldStart();
        MainTabActivity tab = home(link("maintab"));
        // The name comes from the account read back from storage, since coldStart emptied the
        // in-memory list.
        assertEquals("MORNING READER", text(tab, R.id.name));
    }

    @Test
    public void aLinkWithABadTokenSaysWhy() {
        signOut();
        home(link("login?token=not-a-token"));
        Host.waitUntil(() -> ShadowToast.getLatestToast() != null);
        // An unusable token only shows this toast and leaves no account signed in.
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertNull(AccountStore.getInstance().getCurAccount());
    }

    /** Counts the open_app answers the home screen has handled. */
    public static class OpenAppSeen {
        int count;

        /**
         * EventBus finds onEventMainThread by its name and calls it on the main thread for each
         * UpdateEvent posted.
         */
        public void onEventMainThread(Events.UpdateEvent event) {
            count++;
        }
    }

    private void openHomeAndAwaitOpenApp() {
        // Registers before the screen is built so an early event is not missed, and unregisters
        // after so later opens do not add to this count.
        OpenAppSeen seen = new OpenAppSeen();
        EventBus.getDefault().register(seen);
        home(null);
        Host.waitUntil(() -> seen.count > 0);
        EventBus.getDefault().unregister(seen);
    }

    private MainTabActivity home(Intent intent) {
        // setup() runs create, start and resume; a null intent builds the activity with a default
        // launch intent.
        ActivityController<MainTabActivity> home = Robolectric.buildActivity(MainTabActivity.class, intent).setup();
        opened.add(home);
        return home.get();
    }

    private static void signOut() {
        // Iterates a copy, so delAccount changing the store's list cannot disturb the loop.
        for (Account account : new ArrayList<>(AccountStore.getInstance().getAllAccount())) {
            AccountStore.getInstance().delAccount(account);
        }
    }

    /** A new process: the accounts saved as they are now (with their gsids), none in memory. */
    private static void coldStart() {
        List<Account> accounts = new ArrayList<>(AccountStore.getInstance().getAllAccount());
        // Waits until each account's gsid appears in the saved key_account text, so storage holds
        // them all; a null gsid keeps it waiting. String.valueOf turns a missing value into the
        // text null, so contains never fails on it.
        Host.waitUntil(() -> {
            String saved = String.valueOf(Setting.getInstance().loadString("key_account"));
            for (Account account : accounts) {
                if (account.getGsid() == null || !saved.contains(account.getGsid())) {
                    return false;
                }
            }
            return true;
        });
        // Emptying the list and the current account leaves only what storage holds, as in a fresh
        // process.
        AccountStore.getInstance().setAccountList(new ArrayList<>());
        AccountStore.getInstance().setCurAccount(null);
    }

    private static Intent link(String address) {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("vellefen3://" + address));
        // Resolves the link, as the system would, to the activity declared for it; if none
        // matches, resolveActivity returns null and this line throws.
        ActivityInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo;
        // The explicit class lets buildActivity create that activity with the link as its intent.
        return link.setClassName(target.packageName, target.name);
    }

    private static void clipboard(String text) {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
