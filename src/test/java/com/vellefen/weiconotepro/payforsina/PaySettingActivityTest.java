/*
 * Checks the pay-reading and reward settings reached from the editor's more menu. The tests then
 * follow those settings into the editor, the saved draft and a weibo send, using SendFlow helpers
 * and the ReplacementServer stub. Each test signs in an account and opens a draft through
 * SendFlow. The helpers open() and row() find menu rows by label, polling until the menu shows the
 * row waited for. tearDown calls SendFlow.closeAll after every test, including failed ones.
 */
package com.vellefen.weiconotepro.payforsina;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.vellefen.weiconotepro.R;
import com.vellefen.weiconotepro.editor.EditorActivity;
import com.vellefen.weiconotepro.editor.PayView;
import com.vellefen.weiconotepro.share.SendFlow;
import com.vellefen.weiconotepro.share.ShareActivity;
import com.vellefen.weiconotepro.testing.Host;
import com.vellefen.weiconotepro.testing.Pictures;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubserver.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PaySettingActivityTest {

    private ReplacementServer server;

    @Before
    public void setUp() {
        server = Host.server();
        Host.grantStorage();
    }

    @After
    public void tearDown() {
        SendFlow.closeAll();
    }

    @Test
    public void payReadingChecksThePriceMarksTheArticleAndSendsOnlyToWeibo() throws Exception {
        Host.signIn("写作的猫");
        EditorActivity editor = SendFlow.openEditor(SendFlow.draft("付费文章", true));
        PaySettingActivity pay = open(editor, "付费阅读", PaySettingActivity.SET_TYPE_PAY).get();
        assertEquals("付费阅读设置", ((TextView) pay.findViewById(R.id.type_title)).getText().toString());
        ((CompoundButton) pay.findViewById(R.id.showPayCheckBox)).setChecked(true);
        ((CompoundButton) pay.findViewById(R.id.showSingleCheckBox)).setChecked(true);
        EditText price = pay.findViewById(R.id.etSetSingleMid);
        // A lone "." fails the format check, 300 goes over the 200.0 yuan cap, and 2.5 passes and
        // closes the screen.
        price.setText(".");
        pay.findViewById(R.id.pay_finish).performClick();
        assertEquals("单篇金额格式不正确", ShadowToast.getTextOfLatestToast());
        price.setText("300");
        pay.findViewById(R.id.pay_finish).performClick();
        assertEquals("单篇金额不能高于200.0元", ShadowToast.getTextOfLatestToast());
        price.setText("2.5");
        pay.findViewById(R.id.pay_finish).performClick();
        assertTrue(pay.isFinishing());
        Host.waitUntil(() -> true);

        // Back in the editor, the cover shows the pay marker. The loop stops at the first PayView
        // among the blocks.
        assertEquals(View.VISIBLE, editor.findViewById(R.id.cover_image_pay).getVisibility());
        ViewGroup blocks = editor.findViewById(R.id.act_editor_container);
        int divider = 0;
        while (!(blocks.getChildAt(divider) instanceof PayView)) {
            divider++;
        }
        // The block right after the divider holds the paid text.
        EditText paid = (EditText) blocks.getChildAt(divider + 1);
        paid.setText("只有付费读者能看到这一段");
        // With focus and the cursor at the end of the paid block, the inserted picture lands
        // inside the paid part, as the page check later requires.
        paid.requestFocus();
        paid.setSelection(paid.length());
        Pictures.insert(editor, SendFlow.picture("paid.png", Color.GREEN));
        editor.findViewById(R.id.act_editor_finish).performClick(); // "完成": saves the change
        ShareActivity share = SendFlow.share(editor);
        // For a paid article the weixin button is refused with PAY_MODE_TIP. Weibo is the target
        // that actually sends.
        share.findViewById(R.id.act_share_weixin).performClick();
        assertEquals(ShareActivity.PAY_MODE_TIP, ShadowToast.getTextOfLatestToast());
        share.findViewById(R.id.act_share_weibo).performClick();
        Host.waitUntil(() -> "发送头条文章完成".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, Object> sent = SendFlow.lastSent(server, "weibo", "付费文章");
        String page = SendFlow.page(server, sent.get("web_url"));
        // The page must show the price 2.5 in the paid marker right before the paid paragraph.
        // After the marker it must hold the picture, uploaded under the stub's image path.
        assertTrue(page, page.contains("以下为付费内容（2.5元）</p><p>只有付费读者能看到这一段"));
        String paidPart = page.substring(page.indexOf("以下为付费内容"));
        assertTrue(paidPart, paidPart.contains("<img src=\"" + server.base() + "/ww1.sinaimg.cn/large/"));
    }

    @Test
    public void rewardSettingsGoWithTheArticle() throws Exception {
        Host.signIn("写作的猫");
        EditorActivity editor = SendFlow.openEditor(SendFlow.draft("打赏文章", true));
        // turned on its side, the screen shows the settings once, with their values
        PaySettingActivity reward = open(editor, "打赏设置", PaySettingActivity.SET_TYPE_REWARD).recreate().get();
        assertEquals(1, ((ViewGroup) reward.findViewById(R.id.fragment_container)).getChildCount());
        EditText text = reward.findViewById(R.id.etRewardText);
        assertEquals("喜欢就打赏一下吧", text.getText().toString());
        // This text is 14 characters, over the 12-character limit. 请作者喝杯茶 has 6 and is accepted.
        text.setText("这段文字实在是太长太长太长了");
        reward.findViewById(R.id.pay_finish).performClick();
        assertEquals("不能超过12个字", ShadowToast.getTextOfLatestToast());
        text.setText("请作者喝杯茶");
        reward.findViewById(R.id.pay_finish).performClick();
        assertTrue(reward.isFinishing());
        Host.waitUntil(() -> true);

        // The first 完成 saves the draft. The second starts the next screen, whose "draft" extra
        // must carry the new reward text.
        editor.findViewById(R.id.act_editor_finish).performClick(); // "完成": saves the change
        editor.findViewById(R.id.act_editor_finish).performClick();
        Intent next = shadowOf(editor).getNextStartedActivity();
        assertTrue(next.getStringExtra("draft").contains("请作者喝杯茶"));
    }

    @Test
    public void anAccountWithoutPayBaseHasNeitherRow() throws Exception {
        Host.signIn("Morning Reader");
        EditorActivity editor = SendFlow.openEditor(SendFlow.draft("普通文章", true));
        // Waiting on 添加导语 means the menu has filled, so a null for either pay row means that row
        // is absent, not late.
        assertNull(row(editor, "添加导语", "付费阅读"));
        assertNull(row(editor, "添加导语", "打赏设置"));
    }

    /** Opens the editor's "更多" menu, taps a row and opens the settings screen it starts. */
    private static ActivityController<PaySettingActivity> open(EditorActivity editor, String label, int type) {
        // The label serves as both the row waited for and the row returned.
        row(editor, label, label).performClick();
        Intent intent = shadowOf(editor).getNextStartedActivity();
        // A missing extra reads as 0, which cannot match either type constant passed in.
        assertEquals(type, intent.getIntExtra(PaySettingActivity.SETTING_TYPE, 0));
        return Robolectric.buildActivity(PaySettingActivity.class, intent).setup();
    }

    /** Waits until the menu has the row named wait, then returns the row named label, or null. */
    private static View row(EditorActivity editor, String wait, String label) {
        RecyclerView menu = editor.findViewById(R.id.act_editor_more_container);
        // A one-slot array lets the lambda hand the row out, since a lambda cannot assign a local
        // variable.
        View[] found = new View[1];
        Host.waitUntil(() -> {
            // Each poll reopens the menu and lays it out at 1000 by 2000 so its rows exist as
            // children to read.
            editor.findViewById(R.id.act_editor_more).performClick();
            menu.measure(0, 0);
            menu.layout(0, 0, 1000, 2000);
            boolean ready = false;
            for (int i = 0; i < menu.getChildCount(); i++) {
                String text = ((TextView) menu.getChildAt(i).findViewById(R.id.item_more_text)).getText().toString();
                // ready turns true only once the wait label is seen. found keeps the last row
                // whose text equals label, and stays null if none does.
                ready |= text.equals(wait);
                if (text.equals(label)) {
                    found[0] = menu.getChildAt(i);
                }
            }
            return ready;
        });
        return found[0];
    }
}
