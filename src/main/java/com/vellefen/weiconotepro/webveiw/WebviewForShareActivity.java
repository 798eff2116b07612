/*
 * Shows a web page for a shared note in a WebView, with a toolbar for back, forward, stop, refresh
 * and share, and a header button that opens the timeline share screen. onCreate runs init,
 * initView, initData and initListener in that order, because each step reads fields the step
 * before it set: init picks the URL, initView builds the WebView and toolbar holders, initData
 * applies settings and loads the page, and initListener wires the callbacks. MyWebClient and
 * MyWebChromeClient keep currentUrl, the toolbar states, the progress bar and the title in step
 * with page loading. Non-http URLs, audio files, downloads and load errors are handed to other
 * apps, and the screen then closes. A timeline delete event from EventBus also closes it.
 */
package com.vellefen.weiconotepro.webveiw;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.vellefen.weiconotepro.Constant;
import com.vellefen.weiconotepro.R;
import com.vellefen.weiconotepro.WApplication;
import com.vellefen.weiconotepro.base.ActivityHelper;
import com.vellefen.weiconotepro.base.BaseActivity;
import com.vellefen.weiconotepro.base.utils.Utils;
import com.vellefen.weiconotepro.share.ShareForTimelineActivity;
import com.vellefen.weiconotepro.weiconotetimeline.Events;
import com.vellefen.weiconotepro.weiconotetimeline.VellefenNote;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WebviewForShareActivity extends BaseActivity {

    protected WebView cWebView;
    /**
     * Reset by MyWebClient on every page start, so refresh and share act on the page now shown,
     * not only on the first one.
     */
    protected String currentUrl;
    protected TextView cTitle;
    protected FrameLayout cWebViewContainer;
    protected TextView cProcess;
    private BaseAdapter cPopAdapter;
    private PopupWindow sharePopWindow;
    private View layout;
    private List<Integer> items;
    private ImageView cHeadMore;

    /**
     * Passed unchanged to the timeline share screen; stays null when the screen is opened from a
     * URI.
     */
    VellefenNote vellefenNote;
    /**
     * Each holder pairs a toolbar button with its normal and grayed icon; see StateHolder for how
     * disabling differs per button.
     */
    private StateHolder cRepost, cStopPage, cPrePage, cNextPage, cRefreshPage, cSharePage;
    private boolean turning_phone = false;
    /**
     * Share type from the "share_type" extra, 0 when absent, forwarded to the share screen
     * together with the note.
     */
    private int currentModel = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        // Registration comes before the plugin-mode early finish, so the unregister in onDestroy
        // still has a matching register on that path.
        EventBus.getDefault().register(this);
        // The header view must be found before initView, because setOrientation hides or shows it.
        layout = findViewById(R.id.headerView);
        // init has to run before the plugin-mode check, since that branch needs currentUrl.
        init();
        // In plugin mode the URL goes to the system browser and this screen closes unset.
        if (Constant.PluginMode) {
            ActivityHelper.openWithSysBrowser(me, currentUrl);
            finish();
            return;
        }
        initView();
        initData();
        initListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The WebView is created in code, so it is detached from its container before destroy() is
        // called on it. A screen closed in plugin mode has neither.
        if (cWebView != null) {
            cWebViewContainer.removeAllViews();
            cWebView.destroy();
        }
    }

    protected void init() {
        Intent intent = getIntent();
        Uri uri = intent.getData();
        // URI data wins: when present, only its "url" query parameter is read, and the note and
        // share type keep their defaults.
        if (uri != null) {
            currentUrl = uri.getQueryParameter("url");
        } else {
            Bundle bundle = intent.getExtras();
            assert bundle != null;
            currentUrl = bundle.getString("url");
            vellefenNote = (VellefenNote) getIntent().getSerializableExtra("weiconote");
            currentModel = getIntent().getIntExtra("share_type", 0);
            // A note with a non-empty web URL overrides the "url" extra.
            if (vellefenNote != null && !TextUtils.isEmpty(vellefenNote.getWeb_url())) {
                currentUrl = vellefenNote.getWeb_url();
            }
        }
        if (currentUrl == null) currentUrl = "http://www.vellefen.com";
        // Holds string resource ids, not text; the popup adapter renders each one as a row.
        items = new ArrayList<>();
        items.add(R.string.open_with_sys_browser);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the header visibility and fullscreen flag for the new orientation.
        setOrientation(newConfig);
    }

    @Override
    public void initView() {
        cWebViewContainer = (FrameLayout) findViewById(R.id.web_view_container);
        cWebView = new WebView(this);
        cWebViewContainer.addView(cWebView);

        cTitle = (TextView) findViewById(R.id.header_title_text);
        cProcess = (TextView) findViewById(R.id.load_process);
        cHeadMore = (ImageView) findViewById(R.id.header_more);



        // Stop and refresh pass true, so they vanish when disabled, while back, forward, repost
        // and share only turn gray. Every holder starts with enabled true and shows the layout's
        // own icon until setEnabled is first called.
        cRepost = new StateHolder(R.id.repost_page, R.drawable.web_browser_icon_repost);
        cStopPage = new StateHolder(R.id.stop_page, R.drawable.web_browser_icon_stop, true);
        cPrePage = new StateHolder(R.id.pre_page, R.drawable.web_browser_icon_back);
        cNextPage = new StateHolder(R.id.next_page, R.drawable.web_browser_icon_forward);
        cRefreshPage = new StateHolder(R.id.refresh_page, R.drawable.web_browser_icon_refresh, true);
        cSharePage = new StateHolder(R.id.share_page, R.drawable.web_browser_icon_share);

        findViewById(R.id.web_menu).setBackgroundResource(R.drawable.web_browser_bg);
        findViewById(R.id.web_menu).setPadding(0, 0, 0, 0);

        cProcess.setBackgroundColor(Color.BLUE);

        // The starting orientation is applied here, since onConfigurationChanged only reports
        // later changes.
        Configuration configuration = getResources().getConfiguration();
        setOrientation(configuration);
        if (Constant.PluginMode) {
            cHeadMore.setVisibility(View.GONE);
        }
    }

    @SuppressWarnings("deprecation")
    public void initData() {
        // Settings must be in place before the first loadUrl, or the first page loads without
        // them.
        setWebViewSettings();
        if (!currentUrl.startsWith("http://") && !currentUrl.startsWith("https://"))
            currentUrl = "http://" + currentUrl;
        // After the prefix above, every URL starts with "http", so here filterUrl can only close
        // the screen for an .mp3 or .aac URL.
        if (filterUrl(currentUrl)) finish();
        else {
            // The brand header goes only with this first load; refresh and in-page navigation load
            // without it.
            HashMap<String, String> headers = new HashMap<>(1);
            headers.put("brand", "vellefen");
            cWebView.loadUrl(currentUrl, headers);
        }
    }

    @Override
    public void initListener() {
        cWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // openWithSysBrowser closes this screen for any non-empty download URL, and the
                // toast is shown either way.
                openWithSysBrowser(url);
                Toast.makeText(WebviewForShareActivity.this, WApplication.getContext().getString(R.string.start_download), Toast.LENGTH_LONG).show();
            }
        });
        cWebView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Returns false so the WebView still handles the touch itself; the listener only
                // makes sure the view holds focus on press and release.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (!v.hasFocus()) {
                            v.requestFocus();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (!v.hasFocus()) {
                            v.requestFocus();
                        }
                        break;
                }
                return false;
            }
        });
        cWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                final String currentUrl = WebviewForShareActivity.this.currentUrl;
                return false;
            }
        });


        cWebView.setWebViewClient(new MyWebClient());
        cWebView.setWebChromeClient(new MyWebChromeClient());

        findViewById(R.id.header_exit).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        cPrePage.view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The enabled flag is refreshed by updateButtons from canGoBack; an offline tap
                // only shows the network toast.
                if (checkConnectivity() && cPrePage.enabled)
                    cWebView.goBack();
            }
        });
        cNextPage.view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkConnectivity() && cNextPage.enabled)
                    cWebView.goForward();
            }
        });
        cStopPage.view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cStopPage.enabled) {
                    cWebView.stopLoading();
                    Toast.makeText(WebviewForShareActivity.this, WApplication.getContext().getString(R.string.stop_load), Toast.LENGTH_LONG).show();
                }
            }
        });
        cRefreshPage.view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cRefreshPage.enabled) {
                    // Any running load is stopped first; the reload of currentUrl then happens
                    // only when a network is active.
                    cWebView.stopLoading();
                    if (checkConnectivity())
                        cWebView.loadUrl(currentUrl);
                }
            }
        });

        cRepost.view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        cSharePage.view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares the last started page's URL as plain text through the system chooser.
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");

                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "share");
                shareIntent.putExtra(Intent.EXTRA_TEXT, currentUrl);
                startActivity(Intent.createChooser(shareIntent,
                        getString(R.string.share)));
            }
        });
        // Rows come from the resource ids in items, and getView inflates a new row on every call
        // instead of reusing convertView.
        cPopAdapter = new BaseAdapter() {

            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public Integer getItem(int position) {
                return items.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView text = (TextView) LayoutInflater.from(WebviewForShareActivity.this).inflate(R.layout.index_more_option, null);
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dip2px(48));
                text.setLayoutParams(params);
                text.setGravity(Gravity.CENTER);
                // getItem returns an Integer, which is unboxed to int, so setText treats it as a
                // string resource id rather than as text.
                text.setText(getItem(position));
                text.setTextSize(15);
                text.setTextColor(getResources().getColor(R.color.black));
                text.setSingleLine();
                return text;
            }
        };
        cHeadMore.setOnClickListener(new View.OnClickListener() {
            private PopupWindow cPopupOptions;
            private ListView moreOptions;

            @Override
            public void onClick(View v) {
                // Forwards the note, which may be null, and the share type to the timeline share
                // screen.
                Intent intent = new Intent(me, ShareForTimelineActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("weiconote", vellefenNote);
                bundle.putInt("share_type", currentModel);
                intent.putExtras(bundle);
                startActivity(intent);
                // Passing 0 for both animations makes the new screen appear without a transition.
                overridePendingTransition(0, 0);
            }
        });
    }

    private void setOrientation(Configuration newConfig) {
        // Only landscape hides the header and goes fullscreen; portrait and any other orientation
        // value show the header and clear the flag.
        boolean isLandScapeMode = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        layout.setVisibility(isLandScapeMode ? View.GONE : View.VISIBLE);
        if (isLandScapeMode) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @SuppressWarnings("deprecation")
    private static void copyToClipboard(String current) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                ClipboardManager clipboardManager = (ClipboardManager) WApplication.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("vellefen", current);
                clipboardManager.setPrimaryClip(clipData);
            } else {
                android.text.ClipboardManager clipboardManager = (android.text.ClipboardManager) WApplication.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                clipboardManager.setText(current);
            }
        } catch (java.lang.NoClassDefFoundError e) {
            android.text.ClipboardManager clipboardManager = (android.text.ClipboardManager) WApplication.getContext()
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            clipboardManager.setText(current);
        }
    }

    private void openWithSysBrowser(String url) {
        // A null or empty URL does nothing and leaves the screen open.
        if (!TextUtils.isEmpty(url)) {
            try {
                Uri content_url = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, content_url);
                // First tries any app that handles ACTION_VIEW for the URI; if that throws, it
                // retries by naming the stock browser activity directly, and a second failure is
                // only logged.
                startActivity(intent);
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);
                    intent.setClassName("com.android.browser",
                            "com.android.browser.BrowserActivity");
                    startActivity(intent);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
            // Runs for every non-empty URL, even when both launch attempts failed, so the screen
            // closes regardless.
            finish();
        }
    }

    private void setWebViewSettings() {
        cWebView.requestFocus();
        WebSettings settings = cWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        // removeJavascriptInterface and setAllowContentAccess exist only from API 11, hence the
        // version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            cWebView.removeJavascriptInterface("searchBoxJavaBridge_");
            settings.setAllowContentAccess(false);
        }
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setLoadsImagesAutomatically(true);

        settings.setAllowFileAccess(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setAppCacheMaxSize(10000);
        String defaultUA = settings.getUserAgentString();
        // A space and "vellefen" are appended to the platform user agent, so pages can tell this
        // client apart.
        String newUA = defaultUA + " " + "vellefen";
        settings.setUserAgentString(newUA);
    }

    @Override
    public void onBackPressed() {
        // Back walks the WebView history first; the screen closes only when there is no earlier
        // entry.
        if (cWebView.canGoBack()) cWebView.goBack();
        else super.onBackPressed();
    }

    protected void updateButtons() {
        // Called on every page start while online and on every page finish, so the arrows track
        // the WebView history.
        cPrePage.setEnabled(cWebView.canGoBack());
        cNextPage.setEnabled(cWebView.canGoForward());
    }

    protected boolean checkConnectivity() {
        boolean result = true;
        ConnectivityManager cm = (ConnectivityManager) getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // False when there is no active network (null info), or when it is not connected or not
        // available; each false result also shows a toast.
        if (info == null || !info.isConnected() || !info.isAvailable()) {
            Toast.makeText(this, R.string.check_network, Toast.LENGTH_LONG).show();
            result = false;
        }
        return result;
    }

    // Returns true when the url was handed to another app and this page should close.
    protected boolean filterUrl(String url) {
        boolean isFinish = true;
        // A non-http URL goes to openWithSysBrowser, which closes the screen on its own when the
        // URL is non-empty.
        if (!url.startsWith("http")) {
            openWithSysBrowser(url);
        } else if (url.endsWith(".mp3") || url.endsWith(".aac")) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse(url), "audio/mpeg");
            startActivity(intent);
        } else {
            isFinish = false;
        }
        return isFinish;
    }

    @Override
    public void finish() {
        super.finish();
    }

    protected class StateHolder {
        /**
         * goneIfDisabled hides the button entirely when it is disabled, instead of only graying
         * it.
         */
        boolean enabled = true, goneIfDisabled = false;
        Drawable drawable, grayDrawable;
        ImageButton view;

        public StateHolder(int resourceId, int srcId) {
            init(resourceId, srcId, false);
        }

        public StateHolder(int resourceId, int srcId, boolean gone) {
            init(resourceId, srcId, gone);
        }

        /**
         * The drawable is loaded twice so the gray copy can be mutated separately; mutate keeps
         * the color filter from reaching the normal icon through their shared state.
         */
        private void init(int resourceId, int srcId, boolean gone) {
            drawable = getResources().getDrawable(srcId);
            grayDrawable = convertDrawableToGrayScale(getResources().getDrawable(srcId));
            assert grayDrawable != drawable;
            view = (ImageButton) findViewById(resourceId);
            this.goneIfDisabled = gone;
        }

        /**
         * Swaps the icon, and for hide-on-disable holders the visibility too; the enabled flag is
         * what the click listeners check.
         */
        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
            if (enabled) {
                view.setImageDrawable(drawable);
                if (goneIfDisabled) view.setVisibility(View.VISIBLE);
            } else {
                view.setImageDrawable(grayDrawable);
                if (goneIfDisabled) view.setVisibility(View.GONE);
            }
        }

        private Drawable convertDrawableToGrayScale(Drawable drawable) {
            assert drawable != null;
            Drawable res = drawable.mutate();
            // SRC_IN with gray paints every visible pixel gray and keeps the icon's alpha, which
            // gives a flat gray silhouette.
            res.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);
            return res;
        }
    }

    protected class MyWebClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            if (url.startsWith("vellefen3://compose")) {
            }
            // Returning true cancels the load, so only URLs starting with "http" open in place;
            // for example, a custom-scheme link does nothing.
            return !url.startsWith("http");
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Tracks the page now loading, so refresh, share and the download path use it.
            currentUrl = url;
            int _start = url.indexOf("//") + 2;
            if (_start > 2 && ! url.contains("t.cn")) {
                int _end = url.substring(_start).indexOf("/");
                if (_end < 2) {
                    _end = url.length();
                }
            }
            // Offline, checkConnectivity shows its toast and the toolbar is left as it was;
            // online, stop shows, refresh hides and the arrows update.
            if (checkConnectivity()) {
                cStopPage.setEnabled(true);
                cRefreshPage.setEnabled(false);
                updateButtons();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Reverses onPageStarted: stop hides and refresh shows, with no connectivity check.
            cStopPage.setEnabled(false);
            cRefreshPage.setEnabled(true);
            updateButtons();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // A load error hands the failing URL to another app, and openWithSysBrowser then
            // closes this screen.
            openWithSysBrowser(failingUrl);
        }

    }

    protected class MyWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            cProcess.setVisibility(View.VISIBLE);
            // The bar width is the screen width scaled by the percentage; for example, 1080 px at
            // 40 gives 432 px.
            cProcess.getLayoutParams().width = (int) ((double) WApplication.getScreenWidth() * newProgress / 100);
            cProcess.requestLayout();
            // At 100 the bar is hidden 200 ms later on the current thread's looper; progress below
            // 100 keeps it visible.
            if (newProgress == 100) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        cProcess.setVisibility(View.GONE);
                    }

                }, 200);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            cTitle.setText(title);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // A page alert ending in "ImageViewTapSingle" closes this screen, with no dialog.
            if (message != null && message.endsWith("ImageViewTapSingle")) {
                finish();
                // confirm releases the page's waiting alert call, and returning true tells the
                // WebView not to show its own dialog; other alerts get the default handling.
                result.confirm();
                return true;
            } else {
                return super.onJsAlert(view, url, message, result);
            }
        }
    }



    /**
     * EventBus delivers this on the main thread; the screen closes 444 ms after a timeline delete
     * event, posted through the WebView.
     */
    public void onEventMainThread(Events.VellefenNoteTimelineDeleteEvent event) {
        cWebView.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 444);
    }

}
