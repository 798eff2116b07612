package com.vellefen.weiconotepro.account;

import android.app.Activity;
import android.content.Intent;

import com.vellefen.weiconotepro.MainTabActivity;
import com.vellefen.weiconotepro.R;
import com.vellefen.weiconotepro.testing.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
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
        ShadowActivity.IntentForResult auth = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(SinaAuthManagerActivity.class.getName(), auth.intent.getComponent().getClassName());

        SinaAuthManagerActivity sina = Robolectric.buildActivity(SinaAuthManagerActivity.class, auth.intent).setup().get();
        Host.waitUntil(sina::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(sina).getResultCode());
        shadowOf(login).receiveResult(auth.intent, Activity.RESULT_OK, shadowOf(sina).getResultIntent());

        Host.waitUntil(() -> AccountStore.getInstance().getCurAccount() != null);
        assertEquals("写作的猫", AccountStore.getInstance().getCurAccount().getUserScreenName());
        assertEquals("登录完成", ShadowToast.getTextOfLatestToast());
        Intent home = shadowOf(login).getNextStartedActivity();
        assertEquals(MainTabActivity.class.getName(), home.getComponent().getClassName());
    }
}
