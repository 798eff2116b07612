/*
 * Shows a web page inside the app, with a header title, a progress bar, a bottom bar of back,
 * forward, stop, refresh and share buttons, and a "more" popup. onCreate reads the target address
 * from the launching intent (init), builds the views (initView), applies the WebView settings and
 * loads the page (initData), then wires the listeners (initListener). That order matters because
 * initData and initListener use the WebView and the button holders that initView creates. The two
 * inner clients feed page events back: MyWebClient tracks currentUrl and toggles the stop, refresh
 * and history buttons, and MyWebChromeClient drives the progress bar and the title. Plugin mode,
 * downloads, load errors, non-http addresses and the popup's item all hand an address to the
 * system browser and close the screen.
 */
package com.vellefen.weiconotepro.webveiw;

import android.annotation.SuppressLint;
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WebviewActivity extends BaseActivity {

    protected WebView cWebView;
    protected TextView cTitle, cProcess;
    private ImageView cHeadMore;
    protected FrameLayout cWebViewContainer;
    /**
     * Each holder pairs a bottom-bar ImageButton with a normal icon and a gray icon. Stop and
     * refresh are hidden when disabled, while the others are only grayed.
     */
    private StateHolder cPrePage, cNextPage, cStopPage, cRefreshPage,
            cRepost, cSharePage;
    private BaseAdapter cPopAdapter;
    /**
     * String resource ids shown as popup rows. A row's position is the case number in the popup's
     * item click switch, so a new entry needs a matching case there.
     */
    private List<Integer> items;
    /**
     * Set from the intent in init and given a scheme in initData, then overwritten by
     * onPageStarted on every page start. Refresh reloads it, share sends it, and the popup item
     * opens it.
     */
    protected String currentUrl;
    private PopupWindow sharePopWindow;

    private boolean turning_phone = false;
    /**
     * The header view, which is hidden in landscape and also serves as the anchor the popup drops
     * below.
     */
    private View layout;


    /**
     * On API 11 and later this uses the content ClipboardManager with a labeled ClipData, and
     * before that the deprecated text ClipboardManager. The NoClassDefFoundError catch falls back
     * to the old API when the newer classes cannot be loaded at runtime.
     */
    private static void copyToClipboard(String s) {

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                ClipboardManager cm = (ClipboardManager) WApplication.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("vellefen", s);
                cm.setPrimaryClip(clip);
            } else {
                @SuppressWarnings("deprecation")
                android.text.ClipboardManager cm = (android.text.ClipboardManager) WApplication.getContext().getSystemService(CLIPBOARD_SERVICE);
                cm.setText(s);
            }
        } catch (NoClassDefFoundError e) {
            android.text.ClipboardManager cm =
                    (android.text.ClipboardManager) WApplication.getContext().getSystemService(CLIPBOARD_SERVICE);
            cm.setText(s);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_webview);
        layout = findViewById(R.id.headerView);
        // init must run before the plugin check because it sets currentUrl. In plugin mode the
        // page goes to the system browser and this screen closes unset.
        init();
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
        // Detaches the WebView from the layout before it is destroyed; a screen closed in plugin
        // mode has neither.
        if (cWebView != null) {
            cWebViewContainer.removeAllViews();
            cWebView.destroy();
        }
    }

    /**
     * The address comes from the "url" query parameter of the intent's data URI when there is a
     * data URI, and from the "url" extra otherwise. When neither yields a value, a fixed default
     * site is used.
     */
    protected void init() {
        Intent i = getIntent();
        Uri uri = i.getData();
        if (uri != null) {
            currentUrl = uri.getQueryParameter("url");
        } else {
            Bundle extras = i.getExtras();
            assert extras != null;
            currentUrl = extras.getString("url");
        }

        if (currentUrl == null) {
            currentUrl = "http://www.vellefen.com";
        }
        items = new ArrayList<>();
        items.add(R.string.open_with_sys_browser);
    }


    protected void onResume() {
        super.onResume();

    }

    /**
     * Reapplies the landscape or portrait header and fullscreen state after a rotation is
     * delivered to the running activity.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setOrientation(newConfig);

    }


    /**
     * The WebView is built in code and added to the container, which is the same container
     * onDestroy empties before destroying it. The holders must be created after setContentView
     * because their constructors call findViewById. Calling setOrientation here means a screen
     * opened in landscape starts without the header.
     */
    public void initView() {
        cWebViewContainer = (FrameLayout) findViewById(R.id.web_view_container);
        cWebView = new WebView(this);
        cWebViewContainer.addView(cWebView);
        cTitle = (TextView) findViewById(R.id.header_title_text);
        cProcess = (TextView) findViewById(R.id.load_process);
        cHeadMore = (ImageView) findViewById(R.id.header_more);
        cRepost = new StateHolder(R.id.repost_page, R.drawable.web_browser_icon_repost);
        cStopPage = new StateHolder(R.id.stop_page, R.drawable.web_browser_icon_stop, true);
        cPrePage = new StateHolder(R.id.pre_page, R.drawable.web_browser_icon_back);
        cNextPage = new StateHolder(R.id.next_page, R.drawable.web_browser_icon_forward);
        cRefreshPage = new StateHolder(R.id.refresh_page, R.drawable.web_browser_icon_refresh, true);
        cSharePage = new StateHolder(R.id.share_page, R.drawable.web_browser_icon_share);
        findViewById(R.id.web_menu).setBackgroundResource(R.drawable.web_browser_bg);
        findViewById(R.id.web_menu).setPadding(0, 0, 0, 0);
        cProcess.setBackgroundColor(Color.BLUE);
        Configuration configuration = getResources().getConfiguration();
        setOrientation(configuration);
    }

    public void initData() {
        setWebViewSettings();
        if (!currentUrl.startsWith("http://") && !currentUrl.startsWith("https://")) {
            currentUrl = "http://" + currentUrl;
        }
        if (filterUrl(currentUrl)) {
            finish();
        } else {
            // The "brand" request header goes only with this first load. Later link navigation and
            // the refresh button call loadUrl without headers.
            HashMap<String, String> hashMap = new HashMap<>(1);
            hashMap.put("brand", "vellefen");
            cWebView.loadUrl(currentUrl, hashMap);
        }
    }

    @Override
    public void initListener() {
        cWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Downloads are passed to the system browser, and this screen closes.
                ActivityHelper.openWithSysBrowser(me, url);
                Toast.makeText(WebviewActivity.this, WApplication.getContext().getString(R.string.start_download), Toast.LENGTH_LONG).show();
                finish();
            }
        });

        // Requests focus on touch down and touch up when the WebView lacks it. Returning false
        // leaves the event to the WebView's own handling.
        cWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:   // set focus on touch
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
                String url = currentUrl;
                return false;
            }
        });

        cWebView.setWebViewClient(new MyWebClient());
        cWebView.setWebChromeClient(new MyWebChromeClient());

        findViewById(R.id.header_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Back and forward check connectivity first, which shows a toast when offline. They then
        // check the holder's enabled flag, which updateButtons keeps in step with the WebView
        // history.
        cPrePage.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkConnectivity()) {
                    if (cPrePage.enabled) {
                        cWebView.goBack();
                    }
                }
            }
        });

        cNextPage.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkConnectivity()) {
                    if (cNextPage.enabled) {
                        cWebView.goForward();
                    }
                }
            }
        });

        // Stop only acts while its holder is enabled, which is between onPageStarted and
        // onPageFinished.
        cStopPage.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cStopPage.enabled) {
                    cWebView.stopLoading();
                    Toast.makeText(WebviewActivity.this, WApplication.getContext().getString(R.string.stop_load), Toast.LENGTH_LONG).show();
                }
            }
        });

        // Refresh stops any load in progress, then reloads currentUrl only when a network is
        // connected.
        cRefreshPage.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cRefreshPage.enabled) {
                    cWebView.stopLoading();
                    if (checkConnectivity())
                        cWebView.loadUrl(currentUrl);
                }
            }
        });

        cRepost.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Sends the current address as plain text through a system chooser, so the user picks the
        // receiving app.
        cSharePage.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, "share");
                intent.putExtra(Intent.EXTRA_TEXT, currentUrl);
                startActivity(Intent.createChooser(intent, getString(R.string.share)));
            }
        });

        // Builds a new row view on every call and does not reuse convertView. Each row is 48dp
        // high, converted to pixels by Utils.dip2px, and its text comes from the string id stored
        // in items.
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
                TextView tv = (TextView) LayoutInflater.from(WebviewActivity.this).inflate(R.layout.index_more_option, null);
                AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, Utils.dip2px(48));
                tv.setLayoutParams(lp);
                tv.setGravity(Gravity.CENTER);
                tv.setText(getItem(position).intValue());
                tv.setTextSize(15);
                tv.setTextColor(getResources().getColor(R.color.black));
                tv.setSingleLine();
                return tv;
            }
        };

        // The ListView is inflated once and kept in this listener's field, but a new PopupWindow
        // is made on each click. With a width of half the screen and an x offset of the same half,
        // the popup sits over the right half below the header. For example, on a 1080 px screen it
        // is 540 px wide and starts at 540 px. The icon is dimmed to alpha 122 until the dismiss
        // listener restores 255.
        cHeadMore.setOnClickListener(new View.OnClickListener() {
            private PopupWindow cPopupOptions;
            private ListView moreOptions;

            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View v) {

                cHeadMore.setAlpha(122);
                int w = WApplication.getScreenWidth() / 2;
                if (moreOptions == null) {
                    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The popup is dismissed before acting on the click. Position 0, the
                            // only entry in items, opens the current address in the system browser
                            // and closes this screen.
                            cPopupOptions.dismiss();
                            switch (position) {
                                case 0:
                                    ActivityHelper.openWithSysBrowser(me, currentUrl);
                                    finish();
                                    break;
                                default:
                                    break;
                            }
                        }
                    };
                    moreOptions = (ListView) LayoutInflater.from(WebviewActivity.this).inflate(R.layout.index_options, null);
                    moreOptions.setPadding(Utils.dip2px(10), 0, Utils.dip2px(10), 0);
                    moreOptions.setOnItemClickListener(itemClickListener);
                    moreOptions.setAdapter(cPopAdapter);
                }
                cPopupOptions = new PopupWindow(moreOptions, w, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                cPopupOptions.setOutsideTouchable(false);
                cPopupOptions.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                cPopupOptions.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
                cPopupOptions.setBackgroundDrawable(getResources().getDrawable(R.drawable.more_bg));
                cPopupOptions.setFocusable(true);
                cPopupOptions.showAsDropDown(layout, w, 0);
                cPopupOptions.update();
                cPopupOptions.setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        cHeadMore.setAlpha(255);
                    }
                });

            }
        });
    }

    /**
     * Landscape hides the header and sets the window fullscreen flag. Any other orientation shows
     * the header and clears the flag.
     */
    private void setOrientation(Configuration configuration) {
        boolean isLandScapeMode = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
        layout.setVisibility(isLandScapeMode ? View.GONE : View.VISIBLE);
        if (isLandScapeMode) {
            Window win = getWindow();
            win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        } else {
            Window win = getWindow();
            win.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Enables JavaScript, zoom and a wide viewport with overview mode, so pages start zoomed out
     * to fit the screen width. The API checks call removeJavascriptInterface and the content and
     * file-URL access setters only on the versions where they exist.
     */
    @SuppressLint("NewApi")
    private void setWebViewSettings() {



        cWebView.requestFocus();
        final WebSettings webSettings = cWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);// 设置支持javaScript脚本
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            cWebView.removeJavascriptInterface("searchBoxJavaBridge_");
            webSettings.setAllowContentAccess(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setAppCacheMaxSize(10000);
        String userAgent = webSettings.getUserAgentString();
        // Appends to the current agent string, so each extra call would add another " vellefen".
        webSettings.setUserAgentString(userAgent + " vellefen");
    }


    /**
     * Back steps through the WebView history first and leaves the screen only when there is no
     * earlier page.
     */
    @Override
    public void onBackPressed() {
        if (cWebView.canGoBack()) cWebView.goBack();
        else super.onBackPressed();
    }


    /**
     * Keeps the progress bar and the header title in step with the page being loaded.
     */
    protected class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, final int newProgress) {
            super.onProgressChanged(view, newProgress);
            cProcess.setVisibility(View.VISIBLE);
            // The bar width is the screen width scaled by the progress percentage. For example,
            // 1080 px at progress 45 gives 1080 × 45 / 100.0 = 486 px.
            cProcess.getLayoutParams().width = (int) (WApplication.getScreenWidth() * newProgress / 100.0);
            cProcess.requestLayout();
            if (newProgress == 100) {
                // Hides the bar 200 ms after progress reaches 100, so the full bar stays visible
                // briefly before it disappears.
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
            if (message != null && message.endsWith("ImageViewTapSingle")) {
                finish();
                result.confirm();
                return true;
            }
            return super.onJsAlert(view, url, message, result);
        }
    }


    protected class MyWebClient extends WebViewClient {

        /**
         * Returning true for any address not starting with "http" stops the WebView from loading
         * it, and nothing else is done with it. Addresses starting with "http", including https,
         * load in place.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("vellefen3://compose")) {

            }
            if (!url.startsWith("http")) {
                return true;
            }
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            currentUrl = url;
            int start = url.indexOf("//") + 2;
            int end = 0;
            if (start > 2) {
                if (!url.contains("t.cn")) {
                    end = url.substring(start).indexOf("/");
                    if (end < 2)
                        end = url.length();
                    else
                        end = start + end;
                }
            }
            if (checkConnectivity()) {
                cStopPage.setEnabled(true);
                cRefreshPage.setEnabled(false);
                updateButtons();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            cStopPage.setEnabled(false);
            cRefreshPage.setEnabled(true);
            updateButtons();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            ActivityHelper.openWithSysBrowser(me, failingUrl);
            finish();
        }
    }

    /**
     * The back and forward holders were built with hideWhenDisable false, so when no history
     * exists in a direction they are grayed rather than hidden.
     */
    protected void updateButtons() {
        cPrePage.setEnabled(cWebView.canGoBack());
        cNextPage.setEnabled(cWebView.canGoForward());
    }

    /**
     * Returns false when there is no active network, or when the active network is not connected
     * or not available. Each false result also shows a toast, so callers do not show their own
     * message.
     */
    protected boolean checkConnectivity() {
        boolean connected = true;
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = conMgr.getActiveNetworkInfo();
        if (info == null || !info.isConnected() || !info.isAvailable()) {
            Toast.makeText(this, R.string.check_network, Toast.LENGTH_LONG).show();
            connected = false;
        }
        return connected;
    }


    /**
     * Returns true when the address was sent elsewhere and should not be loaded here. Non-http
     * addresses go to the system browser and close the screen. Addresses ending in ".mp3" or
     * ".aac" open a viewer intent typed "audio/mpeg". endsWith is case-sensitive, so an upper-case
     * extension is not matched and the address loads normally.
     */
    protected boolean filterUrl(String url) {
        boolean handled = true;
        if (!url.startsWith("http")) {
            ActivityHelper.openWithSysBrowser(me, url);
            finish();
        } else if (url.endsWith(".mp3") || url.endsWith(".aac")) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(url);
            intent.setDataAndType(uri, "audio/mpeg");
            startActivity(intent);
        } else {
            handled = false;
        }
        return handled;
    }

    /**
     * The enabled flag is what the click listeners check. The button keeps its layout icon until
     * the first setEnabled call swaps in one of the two drawables.
     */
    protected class StateHolder {
        ImageButton view;
        Drawable drawable, grayDrawable;
        boolean enabled, goneIfDisabled;

        /**
         * The two-argument constructor below passes false, so only holders built with true are
         * hidden when disabled.
         */
        public StateHolder(int id, int icon, boolean hideWhenDisable) {
            enabled = true;
            goneIfDisabled = false;
            init(id, icon, hideWhenDisable);
        }

        private void init(int id, int resId, boolean hideWhenDisable) {
            drawable = getResources().getDrawable(resId);
            // The resource is fetched a second time so that the gray icon is a separate Drawable
            // object from the normal icon.
            grayDrawable = convertDrawableToGrayScale(getResources().getDrawable(resId));
            assert grayDrawable != drawable;
            view = (ImageButton) findViewById(id);
            goneIfDisabled = hideWhenDisable;
        }

        public StateHolder(int id, int icon) {
            enabled = true;
            init(id, icon, false);
        }

        /**
         * Swaps between the normal and gray icons. For holders built with hideWhenDisable true, it
         * also toggles visibility between VISIBLE and GONE.
         */
        public void setEnabled(boolean _enabled) {
            enabled = _enabled;
            if (_enabled) {
                view.setImageDrawable(drawable);
                if (goneIfDisabled) view.setVisibility(View.VISIBLE);
            } else {
                view.setImageDrawable(grayDrawable);
                if (goneIfDisabled) view.setVisibility(View.GONE);
            }
        }

        private Drawable convertDrawableToGrayScale(Drawable source) {
            assert source != null;

            // mutate gives this drawable its own state, so the color filter does not tint other
            // drawables loaded from the same resource.
            Drawable res = source.mutate();

            // SRC_IN with gray paints every visible pixel gray while keeping its alpha, turning
            // the icon into a flat gray silhouette.
            res.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);

            return res;
        }
    }

    @Override
    public void finish() {
        super.finish();
    }
}
