/*
 * Robolectric tests of account management from the home screen's settings. openFromSettings walks
 * from home to settings to one settings row, building each screen from the intent the one before
 * started. rows turns a list into its row texts, marking the ticked current account with "✓", and
 * row finds a row by its name. One test signs a second Weibo account in through the sign-in screen
 * and switches back, checking that each account sees only its own drafts. The other signs out
 * until no account is left.
 */
package com.vellefen.weiconotepro.setting;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.vellefen.weiconotepro.MainActivity;
import com.vellefen.weiconotepro.MainTabActivity;
import com.vellefen.weiconotepro.R;
import com.vellefen.weiconotepro.account.AccountStore;
import com.vellefen.weiconotepro.account.LoginActivity;
import com.vellefen.weiconotepro.account.SinaAuthManagerActivity;
import com.vellefen.weiconotepro.cache.ArticleAction;
import com.vellefen.weiconotepro.editor.EditorDraft;
import com.vellefen.weiconotepro.testing.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Accounts from the home screen's settings: list, switch, add a second Weibo account, sign out. */
@RunWith(RobolectricTestRunner.class)
public class AccountManageActivityTest {

    @Before
    public void setUp() {
        // Only the server and storage here; each test signs in on its own.
        Host.server();
        Host.grantStorage();
    }

    /** Opens the home screen's settings, then the row given. */
    private static <T extends Activity> T openFromSettings(MainTabActivity home, int row, Class<T> screen) {
        home.findViewById(R.id.setting).performClick();
        Intent settingsIntent = shadowOf(home).getNextStartedActivity();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, settingsIntent).setup().get();
        settings.findViewById(row).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    private static List<String> rows(RecyclerView list, int textId) {
        // The zero specs and the fixed 1080 by 1920 layout give the list room to create its
        // visible rows before they are read.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            String name = ((TextView) row.findViewById(textId)).getText().toString();
            // Rows without a select icon, such as the add-account row, are never ticked.
            boolean ticked = row.findViewById(R.id.item_select_icon) != null
                    && row.findViewById(R.id.item_select_icon).getVisibility() == View.VISIBLE;
            names.add(ticked ? name + "✓" : name);
        }
        return names;
    }

    private static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.item_name)).getText().toString().equals(name)) {
                return row;
            }
        }
        // The failure lists every row name to show what was there.
        throw new AssertionError("no row " + name + " in " + rows(list, R.id.item_name));
    }

    @Test
    public void addsASecondWeiboAccountAndSwitchesBetweenThem() throws Exception {
        Host.signIn("写作的猫");
        // A draft saved under the first account, used later to tell whose drafts a list shows.
        EditorDraft draft = new EditorDraft();
        draft.init();
        draft.generateId();
        draft.setTitle("猫的草稿");
        ArticleAction.getInstance().updateArticle(draft);
        MainTabActivity home = Robolectric.buildActivity(MainTabActivity.class).setup().get();

        AccountManageActivity accounts = openFromSettings(home, R.id.setting_account, AccountManageActivity.class);
        RecyclerView list = accounts.findViewById(R.id.account_listview);
        assertEquals(List.of("写作的猫✓", "添加账号"), rows(list, R.id.item_name));

        // "添加账号" opens sign-in; the Weibo sign-in there is for the second user
        row(list, "添加账号").performClick();
        // The add row closes the accounts screen and starts the sign-in screen.
        assertTrue(accounts.isFinishing());
        Intent loginIntent = shadowOf(accounts).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), loginIntent.getComponent().getClassName());
        // Set before the sign-in screen is built, so the Weibo sign-in it starts returns a second
        // user of this name.
        System.setProperty("weiconote.sina.user", "Morning Reader");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();
        login.findViewById(R.id.act_login_btn).performClick();
        // The sign-in screen starts Weibo authorisation for a result; the auth screen is built
        // from that intent and finishes by itself.
        ShadowActivity.IntentForResult auth = shadowOf(login).getNextStartedActivityForResult();
        SinaAuthManagerActivity sina = Robolectric.buildActivity(SinaAuthManagerActivity.class, auth.intent).setup().get();
        Host.waitUntil(sina::isFinishing);
        // The auth result is handed back to the sign-in screen by hand, since the two screens were
        // built separately.
        shadowOf(login).receiveResult(auth.intent, Activity.RESULT_OK, shadowOf(sina).getResultIntent());
        Host.waitUntil(() -> AccountStore.getInstance().getAllAccount().size() == 2);
        // The home screen shows the new account's name upper-cased.
        Host.waitUntil(() -> "MORNING READER".equals(((TextView) home.findViewById(R.id.name)).getText().toString()));

        accounts = openFromSettings(home, R.id.setting_account, AccountManageActivity.class);
        list = accounts.findViewById(R.id.account_listview);
        // The newest account is listed first and is the current one.
        assertEquals(List.of("Morning Reader✓", "写作的猫", "添加账号"), rows(list, R.id.item_name));
        MainActivity drafts = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The new account's draft list lacks the first account's draft.
        assertFalse(rows(drafts.findViewById(R.id.act_main_recycler), R.id.item_ns_title).contains("猫的草稿"));

        // a tap on the first account makes it current again, with its own drafts
        row(list, "写作的猫").performClick();
        // Tapping an account switches to it and closes the screen.
        assertTrue(accounts.isFinishing());
        Host.waitUntil(() -> "写作的猫".equals(((TextView) home.findViewById(R.id.name)).getText().toString()));
        drafts = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(rows(drafts.findViewById(R.id.act_main_recycler), R.id.item_ns_title).contains("猫的草稿"));
    }

    @Test
    public void signingOutRemovesTheAccountAndWithNoneLeftHomeSaysNotSignedIn() throws Exception {
        Host.signIn("写作的猫");
        MainTabActivity home = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        // Signs out through settings until no account is left; each round checks that exactly one
        // account goes and that it was the current one.
        while (AccountStore.isUserLogined()) {
            String current = AccountStore.getInstance().getCurAccount().getUserScreenName();
            int before = AccountStore.getInstance().getAllAccount().size();
            home.findViewById(R.id.setting).performClick();
            SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
                    shadowOf(home).getNextStartedActivity()).setup().get();
            // The sign-out asks first; its dialog's positive button is pressed next.
            settings.findViewById(R.id.setting_logout).performClick();
            ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
            assertTrue(settings.isFinishing());
            assertEquals(before - 1, AccountStore.getInstance().getAllAccount().size());
            for (com.vellefen.weiconotepro.account.Account left : AccountStore.getInstance().getAllAccount()) {
                assertFalse(current.equals(left.getUserScreenName()));
            }
        }
        // The always-true wait lets pending updates reach the home screen before its name is read.
        Host.waitUntil(() -> true);
        assertEquals("未登录", ((TextView) home.findViewById(R.id.name)).getText().toString());
    }
}
