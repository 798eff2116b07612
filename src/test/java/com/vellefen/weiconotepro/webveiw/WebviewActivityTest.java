/*
 * Checks the in-app browser's loading, back, forward, refresh, stop and open-elsewhere controls,
 * and that plugin mode hands the page straight to the system browser. Robolectric's WebView loads
 * nothing, so visit plays the engine: it pushes the url into the shadow's history and then calls
 * the client's start and finish callbacks. The activity reacts to those callbacks by switching
 * between its refresh and stop buttons. The first test puts two article records on the shared
 * replacement server so that their page paths answer. The plugin test sets the global
 * Constant.PluginMode and clears it in finally.
 */
package com.vellefen.weiconotepro.webveiw;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.vellefen.weiconotepro.Constant;
import com.vellefen.weiconotepro.R;
import com.vellefen.weiconotepro.testing.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import stubserver.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The in-app browser, opened with a url as the home screen's tip link, the update dialog and a message open it. */
@RunWith(RobolectricTestRunner.class)
public class WebviewActivityTest {

    @Test
    public void loadsTheUrlGoesBackAndForthReloadsStopsAndHandsItToTheBrowser() throws Exception {
        ReplacementServer server = Host.server();
        for (String id : new String[]{"a", "b"}) {
            // Two sent records, a and b, give the server pages at /article.example/p/a and /p/b.
            server.sent.add(ReplacementServer.map("uid", "1000000002", "platform", "weixin", "title", "页面" + id,
                    "summary", "", "cover", "", "web_url", server.base() + "/article.example/p/" + id,
                    "article_id", id, "weibo_id", "", "timeline", 1700000000L, "views", 0));
        }
        String first = server.base() + "/article.example/p/a";
        String second = server.base() + "/article.example/p/b";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebviewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", first.substring("http://".length()));
        intent.putExtras(bundle);
        WebviewActivity browser = Robolectric.buildActivity(WebviewActivity.class, intent).setup().get();
        WebView web = (WebView) ((FrameLayout) browser.findViewById(R.id.web_view_container)).getChildAt(0);
        ShadowWebView engine = shadowOf(web);
        assertEquals(first, engine.getLastLoadedUrl());
        // The first load carries a brand header.
        assertEquals("vellefen", engine.getLastAdditionalHttpHeaders().get("brand"));
        // The page is checked with a direct GET, because the WebView fetches nothing.
        assertTrue(Host.get("/article.example/p/a").contains("<title>页面a</title>"));

        // Robolectric's WebView loads nothing: the test reports the page loads as its engine would.
        WebViewClient client = engine.getWebViewClient();
        visit(engine, client, web, first, true);
        // After a finished load, the refresh button shows and the stop button is hidden.
        assertEquals(View.VISIBLE, browser.findViewById(R.id.refresh_page).getVisibility());
        assertEquals(View.GONE, browser.findViewById(R.id.stop_page).getVisibility());
        visit(engine, client, web, second, false); // a link followed in the page, still loading
        // Stop only acts while a page is loading, and it confirms with a toast.
        browser.findViewById(R.id.stop_page).performClick();
        assertEquals("已停止加载", ShadowToast.getTextOfLatestToast());
        // The engine reports the stopped page as finished, as a real engine would, before the test
        // goes back.
        client.onPageFinished(web, second);

        browser.findViewById(R.id.pre_page).performClick();
        // Back only asks the engine to go back; the next visit then reports the page it went back
        // to, with a null engine so history gains no entry.
        assertEquals(1, engine.getGoBackInvocations());
        visit(null, client, web, first, true);
        browser.findViewById(R.id.refresh_page).performClick();
        assertEquals(first, engine.getLastLoadedUrl());
        // A refresh loads the current url again, this time without the extra headers that the
        // first load carried.
        assertEquals(null, engine.getLastAdditionalHttpHeaders());
        browser.findViewById(R.id.next_page).performClick();
        assertEquals(1, engine.getGoForwardInvocations());

        browser.findViewById(R.id.header_more).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView options = (ListView) popup.getContentView();
        // Option 0 of the more menu opens the page in another app through ACTION_VIEW and finishes
        // the browser.
        options.performItemClick(null, 0, 0);
        Intent view = shadowOf(browser).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(first, view.getDataString());
        assertTrue(browser.isFinishing());
    }

    @Test
    public void inPluginModeThePageGoesToTheSystemBrowserAlone() {
        // This static flag is seen by every later test in the JVM, so it is reset in finally.
        Constant.PluginMode = true;
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebviewActivity.class)
                    .putExtra("url", "http://article.example/event");
            ActivityController<WebviewActivity> opened = Robolectric.buildActivity(WebviewActivity.class, intent).setup();
            WebviewActivity browser = opened.get();
            Intent view = shadowOf(browser).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals("http://article.example/event", view.getDataString());
            assertTrue(browser.isFinishing());
            // In this mode no WebView is added to the container.
            assertEquals(0, ((FrameLayout) browser.findViewById(R.id.web_view_container)).getChildCount());
            // Runs the rest of the lifecycle so that teardown in plugin mode is exercised too.
            opened.pause().stop().destroy();
        } finally {
            Constant.PluginMode = false;
        }
    }

    /** What the web engine reports on a page visit (recorded in its history when new). */
    private static void visit(ShadowWebView engine, WebViewClient client, WebView web, String url, boolean finished) {
        // A null engine reports a page that is already in history, such as the one reached by
        // going back.
        if (engine != null) {
            engine.pushEntryToHistory(url);
        }
        client.onPageStarted(web, url, null);
        if (finished) {
            client.onPageFinished(web, url);
        }
    }
}
