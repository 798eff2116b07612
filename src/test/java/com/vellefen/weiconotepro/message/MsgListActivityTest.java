/*
 * Checks the message list opened from the home screen, with messages served by the
 * ReplacementServer stub. One test seeds three messages for the account's uid and checks their
 * order, unread dots and link markers. It also checks that tapping a URL message opens the web
 * view and that feedback opens FeedBackActivity. The other test signs every account out so the
 * load is refused, and expects a failure toast and an empty list.
 */
package com.vellefen.weiconotepro.message;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.vellefen.weiconotepro.MainTabActivity;
import com.vellefen.weiconotepro.R;
import com.vellefen.weiconotepro.account.AccountStore;
import com.vellefen.weiconotepro.setting.FeedBackActivity;
import com.vellefen.weiconotepro.testing.Host;
import com.vellefen.weiconotepro.webveiw.WebviewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.ReplacementServer.map;

@RunWith(RobolectricTestRunner.class)
public class MsgListActivityTest {

    @Before
    public void setUp() {
        // Host.server() is called here only for its effect; the first test reaches the server
        // through it again.
        Host.server();
        Host.grantStorage();
    }

    /**
     * Taps the message entry on home and builds MsgListActivity from the intent it started, after
     * asserting the target class.
     */
    private static MsgListActivity openMessages(MainTabActivity home) {
        home.findViewById(R.id.toMsgList).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(MsgListActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MsgListActivity.class, intent).setup().get();
    }

    /** Each row as "sender|content|dot|link" (dot: unread, link: opens a url). */
    private static List<String> rows(RecyclerView list) {
        // Measuring and laying out at 1080 by 1920 makes the RecyclerView create child rows for
        // getChildCount to count.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.msg_title)).getText() + "|"
                    + ((TextView) row.findViewById(R.id.msg_content)).getText() + "|"
                    + (row.findViewById(R.id.msg_new_tips).getVisibility() == View.VISIBLE ? "dot" : "") + "|"
                    + (row.findViewById(R.id.msg_to_detail).getVisibility() == View.VISIBLE ? "link" : ""));
        }
        return rows;
    }

    @Test
    public void listsTheAccountsMessagesNewestFirstAndOpensUrlMessages() throws Exception {
        // Datelines are in seconds. The three messages are dated 3 days, 60 seconds and 1 day
        // before now.
        long now = System.currentTimeMillis() / 1000;
        Host.server().messages.put("1000000001", new CopyOnWriteArrayList<>(List.of(
                map("sender_screenname", "微文小编", "content", "欢迎使用", "type", "text", "url", "",
                        "dateline", now - 3 * 86400, "is_read", 1),
                map("sender_screenname", "微文小编", "content", "网页编辑器上线了", "type", "url",
                        "url", "http://article.example/help/web-editor", "dateline", now - 60, "is_read", 0),
                map("sender_screenname", "读者来信", "content", "文章写得真好", "type", "text", "url", "",
                        "dateline", now - 86400, "is_read", 0))));
        Host.signIn("写作的猫");
        MainTabActivity home = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        // The unread marker on home is awaited before the list is opened.
        Host.waitUntil(() -> home.findViewById(R.id.msg_tips).getVisibility() == View.VISIBLE);

        MsgListActivity messages = openMessages(home);
        RecyclerView list = messages.findViewById(R.id.act_msglist_recycle);
        Host.waitUntil(() -> list.getAdapter().getItemCount() == 3);
        // The expected order is by dateline, newest first: 60 seconds, 1 day, 3 days. Only is_read
        // 0 rows get the dot, and only the url-type row gets the link marker.
        assertEquals(List.of("微文小编|网页编辑器上线了|dot|link", "读者来信|文章写得真好|dot|", "微文小编|欢迎使用||"),
                rows(list));
        // After the load the progress view is INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, messages.findViewById(R.id.load_process).getVisibility());

        // Tapping the URL message must open WebviewActivity with the message's URL in the "url"
        // extra.
        list.getChildAt(0).performClick();
        Intent web = shadowOf(messages).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://article.example/help/web-editor", web.getExtras().getString("url"));

        messages.findViewById(R.id.act_msglist_feedback).performClick();
        assertEquals(FeedBackActivity.class.getName(),
                shadowOf(messages).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRefusedLoadSaysLoadFailed() {
        // a guest has no messages on the server: get_msgs is refused
        while (AccountStore.isUserLogined()) {
            AccountStore.getInstance().delAccount(AccountStore.getInstance().getCurAccount());
        }
        MainTabActivity home = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        MsgListActivity messages = openMessages(home);
        // The progress view turning invisible marks the end of the failed load.
        Host.waitUntil(() -> messages.findViewById(R.id.load_process).getVisibility() == View.INVISIBLE);
        assertEquals("加载失败", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((RecyclerView) messages.findViewById(R.id.act_msglist_recycle)).getAdapter().getItemCount());
    }
}
