package com.vellefen.weiconotepro.share;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.widget.ProgressBar;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.vellefen.weiconotepro.Constant;
import com.vellefen.weiconotepro.R;
import com.vellefen.weiconotepro.cache.ArticleAction;
import com.vellefen.weiconotepro.editor.DraftBody;
import com.vellefen.weiconotepro.editor.DraftCover;
import com.vellefen.weiconotepro.editor.EditorActivity;
import com.vellefen.weiconotepro.editor.EditorDraft;
import com.vellefen.weiconotepro.editor.RicherType;
import com.vellefen.weiconotepro.testing.Host;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Test steps shared by the send tests: a saved draft opened in the editor, and the editor's "分享". */
public final class SendFlow {

    private static final List<ActivityController<?>> opened = new ArrayList<>();

    private SendFlow() {
    }

    /** A picture file in the app's folder. */
    public static String picture(String name, int color) throws Exception {
        Constant.initPath();
        File file = new File(Constant.APP_SD_PATH, name);
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /** A draft of the signed-in account (a paragraph and a picture), saved as the editor saves it. */
    public static EditorDraft draft(String title, boolean withCover) throws Exception {
        EditorDraft draft = new EditorDraft();
        draft.init();
        draft.generateId();
        draft.setTitle(title);
        draft.setSummary("导语：" + title);
        draft.setPreview_text("正文第一段");
        List<DraftBody> body = new ArrayList<>();
        DraftBody text = new DraftBody();
        text.setType(RicherType.normal.getTag());
        text.setValue("正文第一段");
        body.add(text);
        DraftBody img = new DraftBody();
        img.setType(RicherType.img.getTag());
        img.setImage_path(picture("body-" + draft.getId() + ".png", Color.BLUE));
        body.add(img);
        draft.setBody(body);
        draft.setTotal_count(5);
        if (withCover) {
            DraftCover cover = new DraftCover();
            cover.setImage_path(picture("cover-" + draft.getId() + ".png", Color.RED));
            draft.setCover(cover);
            draft.setPreview_image_path(cover.getImage_path());
        }
        ArticleAction.getInstance().updateArticle(draft);
        return draft;
    }

    public static EditorActivity openEditor(EditorDraft draft) {
        ActivityController<EditorActivity> controller = Robolectric.buildActivity(EditorActivity.class,
                new Intent().putExtra("draftId", draft.getId())).setup();
        opened.add(controller);
        Host.waitUntil(() -> true);
        return controller.get();
    }

    /** Taps the editor's "分享" and opens the share sheet it starts. */
    public static ShareActivity share(EditorActivity editor) {
        editor.findViewById(R.id.act_editor_finish).performClick();
        Intent next = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(ShareActivity.class, next).setup().get();
    }

    /** Closes the editors a test opened, so they stop listening for the next test's events. */
    public static void closeAll() {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        opened.clear();
    }

    /**
     * Lets the time a user takes before the next tap pass: a send dialog closes itself 500 ms
     * after its send ends, and closing it cancels whatever send is running then.
     */
    public static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Waits for the next activity started on the application (as WeChat's answer is). */
    public static Intent nextFromApp() {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] next = new Intent[1];
        Host.waitUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    public static MaterialDialog latestDialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    public static void clickPositive(MaterialDialog dialog) {
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
    }

    /** The progress bar of the send dialog. */
    public static ProgressBar progress(MaterialDialog dialog) {
        return dialog.getCustomView().findViewById(android.R.id.progress);
    }

    /** Waits for the server's record of an article sent on a platform, by its title. */
    public static Map<String, Object> lastSent(ReplacementServer server, String platform, String title) {
        List<Map<String, Object>> found = new ArrayList<>();
        Host.waitUntil(() -> {
            for (Map<String, Object> one : server.sent) {
                if (platform.equals(one.get("platform")) && title.equals(one.get("title"))) {
                    found.add(one);
                }
            }
            return !found.isEmpty();
        });
        return found.get(found.size() - 1);
    }

    /** A page the server serves, by its full address. */
    public static String page(ReplacementServer server, Object url) throws Exception {
        return Host.get(String.valueOf(url).substring(server.base().length()));
    }
}
