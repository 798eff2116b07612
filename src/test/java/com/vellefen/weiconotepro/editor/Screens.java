package com.vellefen.weiconotepro.editor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.vellefen.weiconotepro.Constant;
import com.vellefen.weiconotepro.MainActivity;
import com.vellefen.weiconotepro.R;
import com.vellefen.weiconotepro.base.utils.FileUtil;
import com.vellefen.weiconotepro.account.AccountStore;
import com.vellefen.weiconotepro.cache.ArticleStore;
import com.vellefen.weiconotepro.cache.CacheStore;
import com.vellefen.weiconotepro.cache.DraftCache;
import com.vellefen.weiconotepro.testing.Host;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the drafts and editor tests: the screens as a user meets them. Each activity is built from
 * the intent the previous one started, and all are destroyed at the end of a test (they stay
 * registered on the app's EventBus until then).
 */
public abstract class Screens {

    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void signInFresh() throws Exception {
        signIn("写作的猫");
    }

    /**
     * The app as it runs after the splash screen on a fresh install (its folders made; the files an
     * earlier test of the class wrote are gone, as the app's clock here starts at the same time in
     * each test and would give new drafts the same ids) with the user signed in, once the bundled
     * sample articles are in the empty drafts list.
     */
    private static void signIn(String user) throws Exception {
        Host.server();
        Host.grantStorage();
        FileUtil.deleteFile(Constant.APP_SD_PATH);
        Constant.initPath();
        boolean again = AccountStore.isUserLogined();
        Host.signIn(user);
        if (again) {
            // the same account stays current, so its data is read as a sign-in reads it
            CacheStore.getInstance().createUserDir(AccountStore.getCurAccountId());
            AccountStore.loadUserData();
        }
        Host.waitUntil(() -> ArticleStore.getInstance().getArticle().containsKey(SAMPLE));
    }

    /** Id of the second bundled sample article (assets.zip). */
    public static final String SAMPLE = "1500000000002";

    public <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        idle();
        return controller.get();
    }

    public MainActivity drafts() {
        return open(MainActivity.class, null);
    }

    /** Follows the activity the screen started last, checking its class. */
    public <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !type.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + next);
        }
        return open(type, next);
    }

    /** The drafts list's "+" button, then the editor it opens. */
    public EditorActivity newArticle() {
        MainActivity main = drafts();
        click(main, R.id.edit);
        return follow(main, EditorActivity.class);
    }

    @After
    public void closeAll() {
        for (ActivityController<?> controller : opened) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // a screen that finished itself may refuse a second teardown
            }
        }
        opened.clear();
    }

    /**
     * The back key on a screen above another: Activity.onBackPressed ends in finishAfterTransition
     * (Robolectric's own onBackPressed finishes without the screen's finish()).
     */
    public static void back(Activity screen) {
        screen.finishAfterTransition();
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The editor's blocks, cover (child 0) and footer left out. */
    public static List<View> blocks(EditorActivity editor) {
        LinearLayout container = editor.findViewById(R.id.act_editor_container);
        List<View> blocks = new ArrayList<>();
        for (int i = 1; i < container.getChildCount() - 1; i++) {
            blocks.add(container.getChildAt(i));
        }
        return blocks;
    }

    public static RicherEditText block(EditorActivity editor, int index) {
        return (RicherEditText) blocks(editor).get(index);
    }

    /** Puts the caret in a block, as a tap does. */
    public static RicherEditText focus(EditorActivity editor, int index, int start, int end) {
        RicherEditText block = block(editor, index);
        block.requestFocus();
        block.setSelection(start, end);
        idle();
        return block;
    }

    public static MaterialDialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (!(dialog instanceof MaterialDialog) || !dialog.isShowing()) {
            throw new AssertionError("no dialog showing");
        }
        return (MaterialDialog) dialog;
    }

    public static void press(DialogAction action) {
        dialog().getActionButton(action).performClick();
        idle();
    }

    /** Taps a row of the showing list dialog (e.g. "更多操作"). */
    public static void choose(String row) {
        ListView list = (ListView) dialog().getCustomView();
        for (int i = 0; i < list.getCount(); i++) {
            if (row.equals(String.valueOf(list.getItemAtPosition(i)))) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no row " + row);
    }

    /** Types into a field of the showing dialog. */
    public static void type(int field, String text) {
        ((EditText) dialog().getCustomView().findViewById(field)).setText(text);
    }

    public static int shown(Activity screen, int id) {
        return screen.findViewById(id).getVisibility();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The drafts list's rows (newest first), and the full draft of the first. */
    public static List<DraftCache> rows() {
        return ArticleStore.getInstance().getOrderedArticle();
    }

    public static EditorDraft newest() {
        return ArticleStore.getInstance().getArticle(rows().get(0).getId());
    }

    public static String line(EditorActivity editor, int index) {
        return block(editor, index).getText().toString();
    }

    /** A picture file, as the photo picker or another app hands it over. */
    public static String photo(String name) throws Exception {
        File file = new File(Constant.PHOTO_TEMP_PATH, name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    public static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    public static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    public static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }
}
