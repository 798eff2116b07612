/*
 * Robolectric tests of two settings rows, reached from the home screen after the sign-in in setUp.
 * The WeChat row binds an account through the answer WeChat sends to WXEntryActivity and unbinds
 * it on a second tap, with WeixinSettingStore holding the bound user. The feedback screen enables
 * its send button only for non-blank text and closes only once the server accepts what it sends.
 */
package com.vellefen.weiconotepro.setting;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.vellefen.weiconotepro.MainTabActivity;
import com.vellefen.weiconotepro.R;
import com.vellefen.weiconotepro.testing.Host;
import com.vellefen.weiconotepro.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubserver.MiscRoutes;
import stubserver.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen's WeChat account and feedback. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private SettingActivity settings;

    @Before
    public void setUp() throws Exception {
        Host.server();
        Host.grantStorage();
        Host.signIn("写作的猫");
        MainTabActivity home = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        home.findViewById(R.id.setting).performClick();
        settings = Robolectric.buildActivity(SettingActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    @Test
    public void bindsWeChatShowingItsNicknameAndUnbinds() {
        TextView name = settings.findViewById(R.id.setting_weixin_name);
        assertEquals("未绑定", name.getText().toString());

        // WeChat answers the auth request by starting the app's WXEntryActivity with its code
        settings.findViewById(R.id.setting_weixin).performClick();
        // WeChat's answer is started on the application, not on the settings screen, so it is read
        // from the application's shadow.
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Host.waitUntil(() -> app.peekNextStartedActivity() != null);
        Intent answer = app.getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
        // The entry screen finishes right after it hands on the code.
        assertTrue(entry.isFinishing());

        // The user info is stored once the code has been exchanged, and the row's label follows
        // it.
        Host.waitUntil(() -> WeixinSettingStore.getInstance().getWxUserInfo() != null);
        assertEquals("微信小满", name.getText().toString());
        assertEquals("oU_wx0000000000000001", WeixinSettingStore.getInstance().getWxUserInfo().getUnionid());
        // Shares then carry wx_uid / wx_screenname / wx_avatar in save_article.

        settings.findViewById(R.id.setting_weixin).performClick();
        // The second tap on the row unbinds at once, with no dialog.
        assertEquals("未绑定", name.getText().toString());
        assertNull(WeixinSettingStore.getInstance().getWxUserInfo());
    }

    @Test
    public void feedbackIsSentOnlyWithTextAndTheServerKeepsIt() {
        settings.findViewById(R.id.setting_feedback).performClick();
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        TextView send = feedback.findViewById(R.id.send);
        EditText content = feedback.findViewById(R.id.content);
        // Blank content keeps send disabled, and spaces alone count as blank.
        assertFalse(send.isEnabled());
        content.setText("   ");
        assertFalse(send.isEnabled());
        content.setText("导出图片时希望能选清晰度");
        assertTrue(send.isEnabled());
        ((EditText) feedback.findViewById(R.id.content_way)).setText("QQ 10001");

        // refused by the server, the feedback stays on screen to send again
        Host.server().portal("article.example", "user", "feedback", request -> ReplacementServer.json(500, "维护中"));
        // Sent to the feedback route replaced just above, which answers 500.
        send.performClick();
        Host.waitUntil(() -> "反馈失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure toast the screen stays open with the text kept.
        assertFalse(feedback.isFinishing());

        // Registering MiscRoutes again puts the normal feedback route back.
        new MiscRoutes().register(Host.server());
        int before = Host.server().feedback.size();
        send.performClick();
        Host.waitUntil(feedback::isFinishing);
        assertEquals("反馈成功，感谢您的支持", ShadowToast.getTextOfLatestToast());
        assertTrue(Host.server().feedback.size() > before);
        // The first entry added after the count taken above is this feedback, carrying the
        // content, the contact and the signed-in user's uid.
        Map<String, Object> kept = Host.server().feedback.get(before);
        assertEquals("导出图片时希望能选清晰度", kept.get("content"));
        assertEquals("QQ 10001", kept.get("contact"));
        assertEquals("1000000001", kept.get("uid"));
    }
}
