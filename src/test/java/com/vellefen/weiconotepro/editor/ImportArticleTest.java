/*
 * Exercises the editor's import and export paths: a share code or a web link typed into the import
 * dialog, a code found on the clipboard when the home screen opens, export as template, and text
 * plus an image shared in from another app. setUp registers one shared article under code AB12CD
 * on the test server. A successful import finishes the current editor and starts a new one, which
 * imported() waits for and follows. The Screens base signs the user in fresh before each test and
 * tears down every screen it opened afterwards.
 */
package com.vellefen.weiconotepro.editor;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.afollestad.materialdialogs.DialogAction;
import com.vellefen.weiconotepro.MainActivity;
import com.vellefen.weiconotepro.MainTabActivity;
import com.vellefen.weiconotepro.R;
import com.vellefen.weiconotepro.account.AccountStore;
import com.vellefen.weiconotepro.account.LoginActivity;
import com.vellefen.weiconotepro.template.TemplateStore;
import com.vellefen.weiconotepro.testing.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;

import stubserver.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ImportArticleTest extends Screens {

    /**
     * The shared article as the server returns it: title, summary, and a body of one paragraph
     * with inline HTML plus one image given by a picture id and a path on the sharing device.
     */
    private static final String SHARED = "{\"title\":\"分享的猫\",\"summary\":\"一篇分享\",\"body\":["
            + "{\"type\":\"p\",\"value\":\"猫是<b>液体</b>\"},"
            + "{\"type\":\"img\",\"url\":\"pic0001\",\"image_path\":\"/sdcard/theirs.png\"}]}";

    @Before
    public void setUp() {
        // Registered in upper case while the first test types it in lower case, so a match there
        // shows the lookup does not depend on case.
        Host.server().shareCodes.put("AB12CD", SHARED);
    }

    /** "更多操作" > "导入网页或共享码" with the given text, then OK. */
    private static void importFrom(EditorActivity editor, String text) {
        click(editor, R.id.act_editor_add);
        // Lets the more-actions list dialog show before choose looks for its row.
        idle();
        choose("导入网页或共享码");
        type(R.id.dialog_article_url_code, text);
        press(DialogAction.POSITIVE);
    }

    private EditorActivity imported(EditorActivity editor) {
        // Waiting on isFinishing covers the network round trip before the editor started by the
        // import is followed.
        Host.waitUntil(editor::isFinishing);
        return follow(editor, EditorActivity.class);
    }

    private static String title(EditorActivity editor) {
        return text(editor, R.id.cover_title);
    }

    @Test
    public void shareCodeOpensTheSharedArticleAsANewDraft() {
        EditorActivity editor = newArticle();
        importFrom(editor, "ab12cd");

        EditorActivity opened = imported(editor);
        assertEquals("分享的猫", title(opened));
        // The paragraph's inline HTML comes through unchanged.
        assertEquals("猫是<b>液体</b>", HtmlUtil.toHtml(block(opened, 0).getText()));
        ImageSpanView image = (ImageSpanView) blocks(opened).get(1);
        // The picture id becomes a full image URL under the test server's base, not the local path
        // given in the JSON.
        assertEquals(Host.server().base() + "/ww1.sinaimg.cn/large/pic0001", image.getNetImageUrl());
        // The import also saves a draft, now first in the newest-first list.
        assertEquals("分享的猫", rows().get(0).getTitle());
    }

    @Test
    public void linkOpensThePageAsBlocks() {
        String page = "<html><head><title>猫的一天</title><style>p{}</style></head><body>"
                + "<h2>早上</h2><p>先<strong>吃饭</strong>再<a href=\"http://example.com/nap\">睡觉</a></p>"
                + "<ul><li>晒太阳</li></ul><blockquote>喵</blockquote><hr><script>x()</script></body></html>";
        // Serves the page on the test server for the host and path typed below, which has no
        // scheme.
        Host.server().route("blog.example", "/cat.html", request -> new ReplacementServer.Reply(200,
                "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8)));
        EditorActivity editor = newArticle();
        importFrom(editor, "blog.example/cat.html");

        EditorActivity opened = imported(editor);
        // The page title becomes the cover title; h2, li and blockquote keep their block types,
        // strong is stored as b, the link is kept, and hr becomes its own block.
        assertEquals("猫的一天", title(opened));
        assertEquals(RicherType.h2, block(opened, 0).getRicherType());
        assertEquals("早上", line(opened, 0));
        assertEquals("先<b>吃饭</b>再<a href=\"http://example.com/nap\">睡觉</a>", HtmlUtil.toHtml(block(opened, 1).getText()));
        assertEquals(RicherType.li, block(opened, 2).getRicherType());
        assertEquals(RicherType.blockQuote, block(opened, 3).getRicherType());
        assertTrue(blocks(opened).get(4) instanceof HrView);
    }

    @Test
    public void wrongCodesAndLinksAreRefused() {
        EditorActivity editor = newArticle();
        // Text with a space is neither a link nor a code, so it is refused at once; the dialog
        // stays open and is closed with the negative button.
        importFrom(editor, "一个 错");
        assertEquals("请输入正确的链接或者6位码", toast());
        press(DialogAction.NEGATIVE);
        // A well-formed code the server does not know, and a link to a closed port, fail only
        // after the request, hence the waits on the toast.
        importFrom(editor, "ZZ99ZZ");
        Host.waitUntil(() -> toast().contains("号码错误"));
        importFrom(editor, "http://127.0.0.1:1/gone.html");
        Host.waitUntil(() -> toast().contains("链接错误"));
        // No failed import closes the editor.
        assertTrue(!editor.isFinishing());
    }

    @Test
    public void codeCopiedToTheClipboardOpensFromTheHomeScreen() {
        // The code appears both between the emoji markers and at the end of the link.
        String shared = "复制这条信息，打开\uD83D\uDC49 VellefenNote \uD83D\uDC48即可查看代码为 \uD83D\uDD11AB12CD\uD83D\uDD11 的文稿。http://notes.example/code/AB12CD";
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", shared));
        MainTabActivity home = open(MainTabActivity.class, null);
        // The home screen offers the code in brackets; accepting starts the drafts screen, which
        // in turn starts the editor.
        assertTrue(String.valueOf(dialog().getContentView().getText()).contains("[AB12CD]"));
        press(DialogAction.POSITIVE);

        MainActivity main = follow(home, MainActivity.class);
        EditorActivity editor = follow(main, EditorActivity.class);
        assertEquals("分享的猫", title(imported(editor)));
        // The whole clipboard text is kept in the account store's share-code record.
        assertTrue(AccountStore.getInstance().getShareCode().contains(shared));
    }

    @Test
    public void exportAsTemplateNeedsLoginAndCountsOnHome() {
        EditorActivity editor = newArticle();
        focus(editor, 0, 0, 0).getText().insert(0, "模板的正文");
        // Finish saves the article before it is exported.
        click(editor, R.id.act_editor_finish);
        // The count is taken before the export, so the check does not depend on how many templates
        // already exist.
        int templates = TemplateStore.getInstance().getOrderedTemplate().size();
        click(editor, R.id.act_editor_add);
        idle();
        choose("导出为模板");
        Host.waitUntil(() -> "导出模板成功".equals(toast()));
        assertEquals(templates + 1, TemplateStore.getInstance().getOrderedTemplate().size());
        MainTabActivity home = open(MainTabActivity.class, null);
        // The home screen's counter shows the store's new size.
        assertEquals(String.valueOf(templates + 1), text(home, R.id.mould_number));

        // With no current account the export asks for sign-in, and the positive button leads to
        // the login screen.
        AccountStore.getInstance().setCurAccount(null);
        click(editor, R.id.act_editor_add);
        idle();
        choose("导出为模板");
        press(DialogAction.POSITIVE);
        follow(editor, LoginActivity.class);
    }

    @Test
    public void textAndImageSharedFromAnotherAppOpenAsANewArticle() throws Exception {
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_TEXT, "别的应用里的一句话")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(photo("shared.png"))));
        // The manifest must route ACTION_SEND with an image type to the editor first.
        assertEquals(EditorActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(send, 0).get(0).activityInfo.name);

        // The intent is then aimed at the editor explicitly to build it; the shared text becomes
        // block 0 and the stream the image block after it.
        EditorActivity editor = open(EditorActivity.class, send.setClassName(RuntimeEnvironment.getApplication(), EditorActivity.class.getName()));
        assertEquals("别的应用里的一句话", line(editor, 0));
        assertTrue(blocks(editor).get(1) instanceof ImageSpanView);
        int before = rows().size();
        // Leaving the editor keeps the shared content as one new draft.
        back(editor);
        idle();
        assertEquals(before + 1, rows().size());
    }
}
