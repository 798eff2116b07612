package com.vellefen.weiconotepro.editor;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.vellefen.weiconotepro.Constant;
import com.vellefen.weiconotepro.MainActivity;
import com.vellefen.weiconotepro.MainTabActivity;
import com.vellefen.weiconotepro.R;
import com.vellefen.weiconotepro.account.AccountStore;
import com.vellefen.weiconotepro.account.LoginActivity;
import com.vellefen.weiconotepro.cache.ArticleStore;
import com.vellefen.weiconotepro.template.TemplateStore;
import com.vellefen.weiconotepro.testing.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import stubserver.ReplacementServer;

import static com.vellefen.weiconotepro.editor.Screens.block;
import static com.vellefen.weiconotepro.editor.Screens.blocks;
import static com.vellefen.weiconotepro.editor.Screens.dialog;
import static com.vellefen.weiconotepro.editor.Screens.focus;
import static com.vellefen.weiconotepro.editor.Screens.idle;
import static com.vellefen.weiconotepro.editor.Screens.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImportArticleTest {

    private static final String SHARED = "{\"title\":\"分享的猫\",\"summary\":\"一篇分享\",\"body\":["
            + "{\"type\":\"p\",\"value\":\"猫是<b>液体</b>\"},"
            + "{\"type\":\"img\",\"url\":\"pic0001\",\"image_path\":\"/sdcard/theirs.png\"}]}";

    private final Screens screens = new Screens();

    @Before
    public void setUp() throws Exception {
        Screens.signIn("写作的猫");
        Host.server().shareCodes.put("AB12CD", SHARED);
    }

    @After
    public void tearDown() {
        screens.closeAll();
    }

    /** "更多操作" > "导入网页或共享码" with the given text, then OK. */
    private static void importFrom(EditorActivity editor, String text) {
        editor.findViewById(R.id.act_editor_add).performClick();
        idle();
        Screens.choose("导入网页或共享码");
        Screens.type(dialog(), R.id.dialog_article_url_code, text);
        press(DialogAction.POSITIVE);
    }

    private EditorActivity imported(EditorActivity editor) {
        Host.waitUntil(editor::isFinishing);
        return screens.follow(editor, EditorActivity.class);
    }

    private static String title(EditorActivity editor) {
        return ((EditText) editor.findViewById(R.id.cover_title)).getText().toString();
    }

    @Test
    public void shareCodeOpensTheSharedArticleAsANewDraft() {
        EditorActivity editor = screens.newArticle();
        importFrom(editor, "ab12cd");

        EditorActivity opened = imported(editor);
        assertEquals("分享的猫", title(opened));
        assertEquals("猫是<b>液体</b>", HtmlUtil.toHtml(block(opened, 0).getText()));
        ImageSpanView image = (ImageSpanView) blocks(opened).get(1);
        assertEquals(Host.server().base() + "/ww1.sinaimg.cn/large/pic0001", image.getNetImageUrl());
        assertEquals("分享的猫", ArticleStore.getInstance().getOrderedArticle().get(0).getTitle());
    }

    @Test
    public void linkOpensThePageAsBlocks() {
        String page = "<html><head><title>猫的一天</title><style>p{}</style></head><body>"
                + "<h2>早上</h2><p>先<strong>吃饭</strong>再<a href=\"http://example.com/nap\">睡觉</a></p>"
                + "<ul><li>晒太阳</li></ul><blockquote>喵</blockquote><hr><script>x()</script></body></html>";
        Host.server().route("blog.example", "/cat.html", request -> new ReplacementServer.Reply(200,
                "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8)));
        EditorActivity editor = screens.newArticle();
        importFrom(editor, "blog.example/cat.html");

        EditorActivity opened = imported(editor);
        assertEquals("猫的一天", title(opened));
        assertEquals(RicherType.h2, block(opened, 0).getRicherType());
        assertEquals("早上", block(opened, 0).getText().toString());
        assertEquals("先<b>吃饭</b>再<a href=\"http://example.com/nap\">睡觉</a>", HtmlUtil.toHtml(block(opened, 1).getText()));
        assertEquals(RicherType.li, block(opened, 2).getRicherType());
        assertEquals(RicherType.blockQuote, block(opened, 3).getRicherType());
        assertTrue(blocks(opened).get(4) instanceof HrView);
    }

    @Test
    public void wrongCodesAndLinksAreRefused() {
        EditorActivity editor = screens.newArticle();
        importFrom(editor, "一个 错");
        assertEquals("请输入正确的链接或者6位码", ShadowToast.getTextOfLatestToast());
        press(DialogAction.NEGATIVE);
        importFrom(editor, "ZZ99ZZ");
        Host.waitUntil(() -> ShadowToast.getTextOfLatestToast().contains("号码错误"));
        importFrom(editor, "http://blog.example/gone.html");
        Host.waitUntil(() -> ShadowToast.getTextOfLatestToast().contains("链接错误"));
        assertTrue(!editor.isFinishing());
    }

    @Test
    public void codeCopiedToTheClipboardOpensFromTheHomeScreen() {
        String shared = "复制这条信息，打开\uD83D\uDC49 VellefenNote \uD83D\uDC48即可查看代码为 \uD83D\uDD11AB12CD\uD83D\uDD11 的文稿。http://notes.example/code/AB12CD";
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", shared));
        MainTabActivity home = screens.open(MainTabActivity.class, null);
        assertTrue(String.valueOf(dialog().getContentView().getText()).contains("[AB12CD]"));
        press(DialogAction.POSITIVE);

        MainActivity main = screens.follow(home, MainActivity.class);
        EditorActivity editor = screens.follow(main, EditorActivity.class);
        assertEquals("分享的猫", title(imported(editor)));
        assertTrue(AccountStore.getInstance().getShareCode().contains(shared));
    }

    @Test
    public void exportAsTemplateNeedsLoginAndCountsOnHome() {
        EditorActivity editor = screens.newArticle();
        focus(editor, 0, 0, 0).getText().insert(0, "模板的正文");
        editor.findViewById(R.id.act_editor_finish).performClick();
        int templates = TemplateStore.getInstance().getOrderedTemplate().size();
        editor.findViewById(R.id.act_editor_add).performClick();
        idle();
        Screens.choose("导出为模板");
        Host.waitUntil(() -> "导出模板成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(templates + 1, TemplateStore.getInstance().getOrderedTemplate().size());
        MainTabActivity home = screens.open(MainTabActivity.class, null);
        assertEquals(String.valueOf(templates + 1), ((TextView) home.findViewById(R.id.mould_number)).getText().toString());

        AccountStore.getInstance().setCurAccount(null);
        editor.findViewById(R.id.act_editor_add).performClick();
        idle();
        Screens.choose("导出为模板");
        press(DialogAction.POSITIVE);
        screens.follow(editor, LoginActivity.class);
    }

    @Test
    public void textAndImageSharedFromAnotherAppOpenAsANewArticle() throws Exception {
        File photo = new File(Constant.PHOTO_TEMP_PATH, "shared.png");
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/png")
                .putExtra(Intent.EXTRA_TEXT, "别的应用里的一句话").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(photo));
        assertEquals(EditorActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(send, 0).get(0).activityInfo.name);

        EditorActivity editor = screens.open(EditorActivity.class, send.setClassName(RuntimeEnvironment.getApplication(), EditorActivity.class.getName()));
        assertEquals("别的应用里的一句话", block(editor, 0).getText().toString());
        assertTrue(blocks(editor).get(1) instanceof ImageSpanView);
        int before = ArticleStore.getInstance().getOrderedArticle().size();
        Screens.back(editor);
        idle();
        assertEquals(before + 1, ArticleStore.getInstance().getOrderedArticle().size());
    }
}
