/*
 * Covers signing in and what follows it. The login button starts SinaAuthManagerActivity for a
 * result; that result, passed back to LoginActivity, leads to a user-data fetch from the server, a
 * saved account and the home screen. Other tests cover a forged token the server refuses, a second
 * start that restores the saved account, the offline toast, and entering without an account. The
 * AccountStore singleton and the "key_account" entry in Setting carry account state between the
 * activities within a test.
 */
package com.vellefen.weiconotepro.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.vellefen.weiconotepro.Constant;
import com.vellefen.weiconotepro.MainTabActivity;
import com.vellefen.weiconotepro.R;
import com.vellefen.weiconotepro.SplashActivity;
import com.vellefen.weiconotepro.base.Setting;
import com.vellefen.weiconotepro.cache.ArticleStore;
import com.vellefen.weiconotepro.testing.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void setUp() {
        Host.server();
        Host.grantStorage();
    }

    @Test
    public void weiboSignInSavesTheAccountAndOpensHome() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.act_login_btn).performClick();
        // The auth screen is started for a result; its intent both builds that activity and
        // identifies the request when the result is delivered.
        ShadowActivity.IntentForResult auth = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(SinaAuthManagerActivity.class.getName(), auth.intent.getComponent().getClassName());

        SinaAuthManagerActivity sina = Robolectric.buildActivity(SinaAuthManagerActivity.class, auth.intent).setup().get();
        // On success the auth activity finishes itself with RESULT_OK, so the test polls
        // isFinishing.
        Host.waitUntil(sina::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(sina).getResultCode());
        // Hands the auth activity's result intent to LoginActivity, as the framework would on
        // return.
        shadowOf(login).receiveResult(auth.intent, Activity.RESULT_OK, shadowOf(sina).getResultIntent());

        Host.waitUntil(login::isFinishing);
        // The screen name comes from the server's user data for the issued token.
        assertEquals("写作的猫", AccountStore.getInstance().getCurAccount().getUserScreenName());
        assertEquals("登录完成", ShadowToast.getTextOfLatestToast());
        Intent home = shadowOf(login).getNextStartedActivity();
        assertEquals(MainTabActivity.class.getName(), home.getComponent().getClassName());
        MainTabActivity tab = Robolectric.buildActivity(MainTabActivity.class, home).setup().get();
        assertEquals("写作的猫", ((TextView) tab.findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void aTokenTheServerRefusesSignsNobodyIn() {
        // Kept so the final assertion shows the refused sign-in leaves the current account as it
        // was, including null.
        Account before = AccountStore.getInstance().getCurAccount();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.act_login_btn).performClick();
        ShadowActivity.IntentForResult auth = shadowOf(login).getNextStartedActivityForResult();
        // Extras shaped like an auth result (access_token, uid, expires_in), but with a token the
        // server never issued.
        Intent forged = new Intent().putExtra("access_token", "tk-forged").putExtra("uid", "1000000001")
                .putExtra("expires_in", "3600");
        shadowOf(login).receiveResult(auth.intent, Activity.RESULT_OK, forged);

        Host.waitUntil(() -> ShadowToast.getLatestToast() != null);
        // Only the start of the toast is checked; the full message continues past that prefix.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("登录后拉取用户数据被拒绝"));
        // LoginActivity stays open after the refusal.
        assertFalse(login.isFinishing());
        assertEquals(before, AccountStore.getInstance().getCurAccount());
    }

    @Test
    public void aSecondStartGoesStraightToTheHomeScreen() throws Exception {
        Account signedIn = Host.signIn("Morning Reader");
        // Waits until the saved account list in "key_account" contains the new token, so the list
        // is stored before the in-memory account is cleared below.
        Host.waitUntil(() -> String.valueOf(Setting.getInstance().loadString("key_account")).contains(signedIn.getTokenStr()));
        // a new process: nothing in memory, the saved account list only
        AccountStore.getInstance().setCurAccount(null);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper(900, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
        // Splash restored the current account from the saved list, with the same token.
        assertEquals(signedIn.getTokenStr(), AccountStore.getInstance().getCurAccount().getTokenStr());
        MainTabActivity tab = Robolectric.buildActivity(MainTabActivity.class, next).setup().get();
        assertEquals("MORNING READER", ((TextView) tab.findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void offlineItSaysToCheckTheNetwork() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network for LoginActivity and the auth screen built after it.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.act_login_btn).performClick();
        ShadowActivity.IntentForResult auth = shadowOf(login).getNextStartedActivityForResult();

        SinaAuthManagerActivity sina = Robolectric.buildActivity(SinaAuthManagerActivity.class, auth.intent).setup().get();
        // The toast is already showing once setup returns, and the auth screen stays open.
        assertEquals("请检查网络连接", ShadowToast.getTextOfLatestToast());
        assertFalse(sina.isFinishing());
    }

    @Test
    public void enterWithoutAnAccountKeepsDraftsInTheGuestFolder() {
        // Iterates over a copy because delAccount changes the store's list.
        for (Account account : new ArrayList<>(AccountStore.getInstance().getAllAccount())) {
            AccountStore.getInstance().delAccount(account);
        }
        // String.valueOf turns an absent entry into "null", so the pattern accepts either no saved
        // list or an empty one.
        Host.waitUntil(() -> String.valueOf(Setting.getInstance().loadString("key_account")).matches("null|\\[\\]"));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper(900, TimeUnit.MILLISECONDS);
        // LoginActivity is built from the intent the splash started; the controller is kept for
        // the lifecycle calls below.
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class,
                shadowOf(splash).getNextStartedActivity()).setup();
        LoginActivity login = screen.get();

        // The enter button skips signing in: it starts home and finishes login.
        login.findViewById(R.id.enter).performClick();
        Intent home = shadowOf(login).getNextStartedActivity();
        assertEquals(MainTabActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(login.isFinishing());
        // gone, the screen's intro pages turn no more
        screen.pause().stop().destroy();
        ViewPager intro = login.findViewById(R.id.header_viewpager);
        int page = intro.getCurrentItem();
        // Advances past one intro interval plus 500 ms; a page turn still scheduled would have
        // moved the pager by now.
        ShadowLooper.idleMainLooper(LoginActivity.INTRO_TIME + 500, TimeUnit.MILLISECONDS);
        assertEquals(page, intro.getCurrentItem());
        MainTabActivity tab = Robolectric.buildActivity(MainTabActivity.class, home).setup().get();
        assertEquals("未登录", ((TextView) tab.findViewById(R.id.name)).getText().toString());
        // Two drafts, the bundled samples, are counted on the guest's home screen; the count fills
        // in later, so the test polls.
        Host.waitUntil(() -> "2".equals(((TextView) tab.findViewById(R.id.draft_number)).getText().toString()));
        String id = ArticleStore.getInstance().getOrderedArticle().get(0).getId();
        // The first ordered article's data file sits in the guest folder under its id.
        assertTrue(new File(Constant.APP_SD_PATH + "/unknown/articleBox/" + id + ".data").isFile());
    }
}
