/*
 * Drives the share screen end to end: each test saves a draft, opens it in the editor, taps "分享",
 * then taps one share item and checks what the stub server recorded, what the WeChat SDK stub
 * received, the toasts, dialogs, clipboard and started activities. SendFlow supplies the steps and
 * the waits, and `server` is the shared record the assertions read. Setup signs an account in
 * before any draft is made, and teardown closes the opened editors and clears the WeChat-installed
 * property, so no test's state reaches the next one.
 */
package com.vellefen.weiconotepro.share;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.vellefen.weiconotepro.R;
import com.vellefen.weiconotepro.account.AccountAction;
import com.vellefen.weiconotepro.base.Setting;
import com.vellefen.weiconotepro.editor.CoverView;
import com.vellefen.weiconotepro.editor.EditorActivity;
import com.vellefen.weiconotepro.editor.EditorDraft;
import com.vellefen.weiconotepro.editor.Screens;
import com.vellefen.weiconotepro.template.PreviewActivity;
import com.vellefen.weiconotepro.testing.Host;
import com.vellefen.weiconotepro.wxapi.WXEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import stubserver.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    /**
     * The stub server from Host; the tests read its `sent`, `articles`, `settings` and
     * `shareCodes` to see what the app uploaded.
     */
    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        // Order matters: the server and storage come first, and the sign-in must happen before
        // SendFlow.draft, which saves the draft for the signed-in account.
        server = Host.server();
        Host.grantStorage();
        Host.signIn("写作的猫");
    }

    @After
    public void tearDown() {
        SendFlow.closeAll();
        // Only withoutWeChatSaysSoAndSendsNothing sets this property, to "false"; clearing it here
        // means every other test sees the SDK's default answer about whether WeChat is installed.
        System.clearProperty(WXAPIFactory.INSTALLED_PROPERTY);
    }

    @Test
    public void weiboRefusesADraftWithoutCover() throws Exception {
        ShareActivity share = SendFlow.share(SendFlow.openEditor(SendFlow.draft("没有封面", false)));
        share.findViewById(R.id.act_share_weibo).performClick();
        assertEquals("封面不能为空", ShadowToast.getTextOfLatestToast());
        // The refusal must leave the share sheet open and show no send dialog, so the toast is the
        // only response.
        assertTrue(!share.isFinishing() && SendFlow.latestDialog() == null);
    }

    @Test
    public void publishesToWeiboAsHeadlineArticle() throws Exception {
        ShareActivity share = SendFlow.share(SendFlow.openEditor(SendFlow.draft("周末的早餐", true)));
        share.findViewById(R.id.act_share_weibo).performClick();
        MaterialDialog dialog = SendFlow.latestDialog();
        assertEquals("分享到微博", dialog.getTitleView().getText().toString());
        Host.waitUntil(() -> "发送头条文章完成".equals(ShadowToast.getTextOfLatestToast()));
        // Max 3 and progress 3 together show that the dialog counted every step of the send as
        // finished once the completion toast appeared.
        assertEquals(3, SendFlow.progress(dialog).getMax());
        assertEquals(3, SendFlow.progress(dialog).getProgress());
        Map<String, Object> sent = SendFlow.lastSent(server, "weibo", "周末的早餐");
        // SendFlow.page cuts the server's base address off `web_url` and fetches the rest, so the
        // page must live on the stub server.
        String page = SendFlow.page(server, sent.get("web_url"));
        // The published page must carry the title and use the image-host path the stub gives to
        // uploaded pictures, rather than local file paths.
        assertTrue(page.contains("周末的早餐") && page.contains("/ww1.sinaimg.cn/large/"));
    }

    @Test
    public void publishesToWeiboThroughTheNoteHostWhenOpenAppSaysSo() throws Exception {
        // The flag is served by the server; initReadCount fetches the settings and stores it as
        // "mode_weibo", which the wait below confirms before any share starts.
        server.settings.put("flagWbPic", "vellefen");
        AccountAction.getInstance().initReadCount();
        Host.waitUntil(() -> "vellefen".equals(Setting.getInstance().loadString("mode_weibo")));
        try {
            ShareActivity share = SendFlow.share(SendFlow.openEditor(SendFlow.draft("七牛图床", true)));
            share.findViewById(R.id.act_share_weibo).performClick();
            Host.waitUntil(() -> "发送头条文章完成".equals(ShadowToast.getTextOfLatestToast()));
            Map<String, Object> sent = SendFlow.lastSent(server, "weibo", "七牛图床");
            String cover = (String) sent.get("cover");
            // In this mode the cover must be uploaded to the alternative bucket path on the stub
            // server; the cover is passed as the failure message so a wrong address shows up
            // directly.
            assertTrue(cover, cover.startsWith(server.base() + "/cdn-bucket.example/qiniu/android/"));
            assertTrue(SendFlow.page(server, sent.get("web_url")).contains("/cdn-bucket.example/qiniu/android/"));
        } finally {
            server.settings.remove("flagWbPic");
            Setting.getInstance().saveString("mode_weibo", "");
        }
    }

    @Test
    public void sharesToWeChatChatAndReusesTheSavedPage() throws Exception {
        EditorDraft draft = SendFlow.draft("给朋友的信", true);
        EditorActivity editor = SendFlow.openEditor(draft);
        SendFlow.share(editor).findViewById(R.id.act_share_weixin).performClick();
        // The answer intent is started on the application, and only after that is the request in
        // WXAPIFactory.RECEIVED, so the last entry is this share's request.
        Intent answer = SendFlow.nextFromApp();
        SendMessageToWX.Req req = (SendMessageToWX.Req) last(WXAPIFactory.RECEIVED);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("给朋友的信", req.message.title);
        assertEquals("正文第一段", req.message.description);
        assertTrue(req.message.thumbData.length > 0);
        String webUrl = ((com.tencent.mm.sdk.openapi.WXWebpageObject) req.message.mediaObject).webpageUrl;
        assertTrue(SendFlow.page(server, webUrl).contains("给朋友的信"));

        // Building WXEntryActivity with the answer delivers the SDK's response; only then does the
        // success toast appear and the server record the share with the same `web_url`.
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.share_success), ShadowToast.getTextOfLatestToast());
        assertEquals(webUrl, SendFlow.lastSent(server, "weixin", "给朋友的信").get("web_url"));
        // Lets the send dialog close before the second share, so that closing it later cannot
        // cancel the second send.
        SendFlow.settle();

        // The second share must reuse the saved page: the same webpage URL and no new article on
        // the server.
        int articles = server.articles.size();
        SendFlow.share(editor).findViewById(R.id.act_share_weixin).performClick();
        SendFlow.nextFromApp();
        assertEquals(webUrl, ((com.tencent.mm.sdk.openapi.WXWebpageObject) ((SendMessageToWX.Req) last(WXAPIFactory.RECEIVED)).message.mediaObject).webpageUrl);
        assertEquals(articles, server.articles.size());
    }

    @Test
    public void sharesToMomentsAndAlsoPostsToWeibo() throws Exception {
        SendFlow.share(SendFlow.openEditor(SendFlow.draft("朋友圈和微博", true))).findViewById(R.id.act_share_weichat).performClick();
        MaterialDialog dialog = SendFlow.latestDialog();
        assertEquals("生成分享链接", dialog.getTitleView().getText().toString());
        // The positive button stays disabled until the link is generated, so the test waits for it
        // before checking the weibo box, which must start selected.
        Host.waitUntil(() -> dialog.getActionButton(DialogAction.POSITIVE).isEnabled());
        assertTrue(dialog.getCustomView().findViewById(R.id.dialog_weibo_check).isSelected());
        SendFlow.clickPositive(dialog);
        Intent answer = SendFlow.nextFromApp();
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, ((SendMessageToWX.Req) last(WXAPIFactory.RECEIVED)).scene);
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
        SendFlow.lastSent(server, "weixin", "朋友圈和微博");
        // With the weibo box left selected, one tap on the dialog sends to both platforms, and
        // each gets its own server record.
        SendFlow.lastSent(server, "weibo", "朋友圈和微博");
    }

    @Test
    public void withoutWeChatSaysSoAndSendsNothing() throws Exception {
        System.setProperty(WXAPIFactory.INSTALLED_PROPERTY, "false");
        // Counting requests before the tap lets the final assertion show that nothing at all
        // reached the SDK stub.
        int received = WXAPIFactory.RECEIVED.size();
        SendFlow.share(SendFlow.openEditor(SendFlow.draft("没有微信", true))).findViewById(R.id.act_share_weixin).performClick();
        String notInstalled = RuntimeEnvironment.getApplication().getString(R.string.not_install_weixin);
        Host.waitUntil(() -> notInstalled.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(received, WXAPIFactory.RECEIVED.size());
    }

    @Test
    public void createsALinkAndSharesItThroughTheSystemChooser() throws Exception {
        EditorActivity editor = SendFlow.openEditor(SendFlow.draft("一个链接", true));
        SendFlow.share(editor).findViewById(R.id.act_share_create_url).performClick();
        Host.waitUntil(() -> "已将生成链接复制到剪贴板 ^_^ ".equals(ShadowToast.getTextOfLatestToast()));
        ClipboardManager clipboard = (ClipboardManager) editor.getSystemService(Context.CLIPBOARD_SERVICE);
        String url = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(SendFlow.page(server, url).contains("一个链接"));
        // Lets the link dialog close before the share sheet is opened again.
        SendFlow.settle();

        SendFlow.share(editor).findViewById(R.id.act_share_more).performClick();
        Intent[] chooser = new Intent[1];
        Host.waitUntil(() -> (chooser[0] = shadowOf(editor).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_CHOOSER, chooser[0].getAction());
        Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        // The chooser's inner send intent must carry the same URL that was copied earlier, so "更多"
        // reuses the created link instead of making another.
        assertEquals(url, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void makesAShareCodeForTheDraft() throws Exception {
        EditorActivity editor = SendFlow.openEditor(SendFlow.draft("分享码文稿", true));
        SendFlow.share(editor).findViewById(R.id.act_share_share).performClick();
        Host.waitUntil(() -> "已将6位码复制到剪贴板 ^_^ ".equals(ShadowToast.getTextOfLatestToast()));
        MaterialDialog dialog = SendFlow.latestDialog();
        StringBuilder code = new StringBuilder();
        // The six digit views are read in order and joined to rebuild the code the dialog shows.
        for (int id : new int[]{R.id.number_1, R.id.number_2, R.id.number_3, R.id.number_4, R.id.number_5, R.id.number_6}) {
            code.append(((TextView) dialog.getCustomView().findViewById(id)).getText());
        }
        // The server maps each code to the shared content, so the code must lead to this draft's
        // title.
        assertTrue(server.shareCodes.get(code.toString()).contains("分享码文稿"));
        ClipboardManager clipboard = (ClipboardManager) editor.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().endsWith("http://notes.example/code/" + code));

        // the code, entered in another editor's import dialog, opens the same article
        EditorActivity other = SendFlow.openEditor(SendFlow.draft("另一篇", false));
        Screens.click(other, R.id.act_editor_add);
        Screens.idle();
        Screens.choose("导入网页或共享码");
        // The code is typed in lower case, so the import must accept it regardless of letter case.
        Screens.type(R.id.dialog_article_url_code, code.toString().toLowerCase());
        Screens.press(DialogAction.POSITIVE);
        // A successful import finishes the importing editor and starts a new editor for the
        // fetched article.
        Host.waitUntil(other::isFinishing);
        Intent opened = shadowOf(other).getNextStartedActivity();
        EditorActivity imported = Robolectric.buildActivity(EditorActivity.class, opened).setup().get();
        assertEquals("分享码文稿", Screens.text(imported, R.id.cover_title));
        // the shared cover is downloaded and shown before the test ends
        Host.waitUntil(((CoverView) imported.findViewById(R.id.act_editor_cover_container))::isHasCover);
    }

    @Test
    public void savesAsImageInThePreview() throws Exception {
        EditorDraft draft = SendFlow.draft("存成图片", true);
        ShareActivity share = SendFlow.share(SendFlow.openEditor(draft));
        share.findViewById(R.id.act_share_pic).performClick();
        Intent preview = shadowOf(share).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(draft.getId(), preview.getStringExtra("draftId"));
        // draftType 1 is the value the picture item passes, and PreviewActivity reads it to show
        // the draft as a picture.
        assertEquals(1, preview.getIntExtra("draftType", 0));
    }

    /**
     * Throws IndexOutOfBoundsException on an empty list, so a test fails there if nothing was
     * received.
     */
    private static <T> T last(List<T> list) {
        return list.get(list.size() - 1);
    }
}
