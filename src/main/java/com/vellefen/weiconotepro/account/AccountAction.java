/*
 * Keeps login state for the app's one account list, held in AccountStore, and fills it from three
 * sources. At start, initFromCache and initSharedCode read the JSON lists saved in the
 * preferences. A login by scheme link goes from startLoginByScheme through getoauth to
 * loginWithToken. A plugin login goes from fetchTokenAsync to loginWithToken. Both end in
 * accountLogin, which merges the account into AccountStore and reports the login to the server.
 * The gsid and read-count calls parse the server answers and write them back to the current
 * account, and login failures are posted on EventBus rather than returned.
 */
package com.vellefen.weiconotepro.account;

import com.google.gson.reflect.TypeToken;
import com.sina.weibo.plugin.authorize.OAuth2Token;
import com.sina.weibo.plugin.authorize.WeiboAuth;
import com.sina.weibo.security.WeiboSecurityUtils;
import com.vellefen.weiconotepro.ParamsUtil;
import com.vellefen.weiconotepro.WApplication;
import com.vellefen.weiconotepro.base.Setting;
import com.vellefen.weiconotepro.base.retrofit.SinaApi;
import com.vellefen.weiconotepro.base.retrofit.VellefenApi;
import com.vellefen.weiconotepro.base.retrofit.VellefenCallbackString;
import com.vellefen.weiconotepro.base.retrofit.VellefenListener;
import com.vellefen.weiconotepro.base.utils.JsonUtil;
import com.vellefen.weiconotepro.base.utils.LogUtil;
import com.vellefen.weiconotepro.base.utils.StringUtil;
import com.vellefen.weiconotepro.cache.CacheStore;
import com.vellefen.weiconotepro.upload.UploadListener;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * Account actions: restoring accounts from the preferences, logging in (Weibo OAuth, scheme link
 * or plugin host), the Weibo gsid and the read counts from the server. Results go to AccountStore.
 */
public class AccountAction {

    private static final String WEIBO_APP_KEY = "YOUR_WEIBO_APP_KEY";
    private static final String SINA_APP_KEY = "YOUR_SINA_APP_KEY";
    private static final String SINA_REDIRECT_URL = "http://oauth.example";
    private static final String WEIBO_S_KEY = "YOUR_WEIBO_S_KEY";
    private static final String WEIBO_C = "weiconotepro";

    /**
     * Eager singleton: the instance is built when the class loads, and the private constructor
     * stops any other copies.
     */
    private static AccountAction instance = new AccountAction();

    private AccountAction() {
    }

    public static AccountAction getInstance() {
        return instance;
    }

    /**
     * Loads the saved account list; the first account becomes current. With no saved account the
     * guest's data is loaded.
     */
    public void initFromCache() {
        // A null result or an empty list both fall through to the guest branch, so a missing or
        // unreadable key_account acts like a first run.
        List<Account> accounts = JsonUtil.getInstance().fromJsonSafe(
                Setting.getInstance().loadString("key_account"),
                new TypeToken<List<Account>>() {
                }.getType());
        if (accounts != null && accounts.size() > 0) {
            AccountStore.getInstance().setAccountList(accounts);
            // The saved order decides which account opens, since index 0 becomes current.
            AccountStore.getInstance().setCurAccount(accounts.get(0));
        } else {
            AccountStore.loadUserData();
        }
    }

    /**
     * Loads the share codes this device has already opened or made.
     */
    public void initSharedCode() {
        List<String> codes = JsonUtil.getInstance().fromJsonSafe(
                Setting.getInstance().loadString("share_article_code"),
                new TypeToken<List<String>>() {
                }.getType());
        // A null list leaves the store's share codes as they were rather than clearing them.
        if (codes != null) {
            AccountStore.getInstance().setShareCode(codes);
        }
    }

    public void addShareCode(String code) {
        AccountStore.getInstance().addShareCode(code);
    }

    /**
     * Makes the account current. An account already in the list takes the new token and user;
     * a new one first adopts the guest's data. The login is then reported to the server.
     */
    public void accountLogin(Account account) {
        // Accounts are matched by uid, so logging in again with a known uid updates that entry
        // instead of adding a duplicate.
        Account exist = AccountStore.getInstance().getUserById(account.getUserId());
        if (exist != null) {
            exist.setAccessToken(account.getTokenStr());
            exist.setUser(account.getUser());
            // A login that brings no gsid, such as the plugin path that passes null, keeps the
            // gsid already stored on the account.
            if (!StringUtil.isEmpty(account.getGsid())) {
                exist.setGsid(account.getGsid());
            }
            AccountStore.getInstance().setCurAccount(exist);
            AccountStore.getInstance().save();
        } else {
            // The guest's data is handed to the new uid before the account is added and made
            // current.
            CacheStore.getInstance().firstLogin(account.getUserId());
            AccountStore.getInstance().addAccount(account);
            AccountStore.getInstance().setCurAccount(account);
        }

        // The report runs for both branches; its failure is only logged, and the local login
        // stands.
        Map<String, Object> params = ParamsUtil.getParams("weibo_login");
        params.put("user_id", account.getUserId());
        params.put("access_token", account.getTokenStr());
        VellefenApi.getVellefenNoteService().getVellefenLogin(params, new UploadListener() {
            @Override
            public void uploadSuccess(String success, Object bak) {
                LogUtil.d("weibo_login " + success);
            }

            @Override
            public void uploadFail(Exception fail, Object bak) {
                LogUtil.d("weibo_login fail " + (fail != null ? fail.getMessage() : bak));
            }
        });
    }

    /**
     * Asks Weibo for a gsid for the current account's token.
     */
    public void initGsidByToken() {
        // Passes the current account straight through, so it must be called only once an account
        // is current.
        requestGsid(AccountStore.getInstance().getCurAccount());
    }

    /**
     * Gets a fresh gsid for the current account, if there is one.
     */
    public void refreshGsid() {
        Account account = AccountStore.getInstance().getCurAccount();
        if (account != null) {
            requestGsid(account);
        }
    }

    private void requestGsid(final Account account) {
        // Sends the token, app key and device value; on success only the "gsid" field is read and
        // the whole account list is saved.
        SinaApi.getSinaApiService().loginForGsid(account.getTokenStr(), WEIBO_APP_KEY,
                WeiboSecurityUtils.getIValue(WApplication.getContext()), new UploadListener() {
                    @Override
                    public void uploadSuccess(String success, Object bak) {
                        try {
                            // optString gives "" for a missing field, so the empty check below
                            // keeps the old gsid in that case.
                            String gsid = new JSONObject(success).optString("gsid");
                            if (!StringUtil.isEmpty(gsid)) {
                                account.setGsid(gsid);
                                AccountStore.getInstance().save();
                            }
                        } catch (Exception e) {
                            LogUtil.e(e);
                        }
                    }

                    @Override
                    public void uploadFail(Exception fail, Object bak) {
                        LogUtil.d("gsid fail " + (fail != null ? fail.getMessage() : bak));
                    }
                });
    }

    /**
     * open_app: read counts, tip, scan switch, default cover, picture hosts and update info.
     */
    public void initReadCount() {
        Map<String, Object> params = ParamsUtil.getParams("open_app_full");
        VellefenApi.getVellefenNoteService().openApp(params, new VellefenListener() {
            @Override
            protected void uploadSuccess(String data, Object reserved) {
                OpenAppEntity entity = JsonUtil.getInstance().fromJsonSafe(data, OpenAppEntity.class);
                if (entity == null) {
                    return;
                }
                updateReadCount(entity);
                // Only 1 turns scanning on; any other value, including an absent 0, saves false.
                Setting.getInstance().saveBoolean("scan_enable", entity.getScan() == 1);
                Setting.getInstance().saveString("default_cover", entity.getDefault_cover_pic_id());
                Setting.getInstance().saveString("mode_wx", entity.getFlagWxPic());
                Setting.getInstance().saveString("mode_weibo", entity.getFlagWbPic());
                EventBus.getDefault().post(new Events.UpdateEvent(entity.getUpdate()));
            }

            @Override
            protected void uploadFail(String error, Object reserved) {
                LogUtil.d("open_app fail " + error);
            }
        });
    }

    /**
     * my_stats_full: refreshes the read counts and the tip.
     */
    public void updateReadCountFrequent() {
        VellefenApi.getVellefenNoteService().getReadCount(ParamsUtil.getParams("my_stats_full"),
                readCountListener);
    }

    /**
     * my_stats: the same for the plugin build.
     */
    public void updateReadCountFrequent_plugin() {
        VellefenApi.getVellefenNoteService().getReadCountPlugin(ParamsUtil.getParams("my_stats"),
                readCountListener);
    }

    /**
     * One listener serves both the full and plugin stats calls, since both answers parse into
     * OpenAppEntity.
     */
    private final VellefenListener readCountListener = new VellefenListener() {
        @Override
        protected void uploadSuccess(String data, Object reserved) {
            OpenAppEntity entity = JsonUtil.getInstance().fromJsonSafe(data, OpenAppEntity.class);
            if (entity != null) {
                updateReadCount(entity);
            }
        }

        @Override
        protected void uploadFail(String error, Object reserved) {
            LogUtil.d("my_stats fail " + error);
        }
    };

    private void updateReadCount(OpenAppEntity entity) {
        // The total views pass through as they are, while the other three counts arrive as strings
        // and go through parseInt.
        AccountStore.getInstance().updateReadCount(entity.getTotal_views(),
                parseInt(entity.getSent_weibo()), parseInt(entity.getSent_weixin()),
                entity.getTip_text(), entity.getTip_url(), parseInt(entity.getUnread_count()));
    }

    /**
     * Null or "" gives 0 instead of throwing; for example "37" gives 37.
     */
    private int parseInt(String value) {
        if (StringUtil.isEmpty(value)) {
            return 0;
        }
        return Integer.parseInt(value);
    }

    /**
     * Logs in with the gsid a scheme link carries: getoauth gives the token and uid, users/show
     * the user. Any failure posts SchemeLoginFailEvent.
     */
    public void startLoginByScheme(final String gsid) {
        // Trades the link's gsid for a token, signing the request with WeiboSecurityUtils and the
        // fixed key and client name above.
        SinaApi.getSinaApiService().getTokenByGsid(gsid,
                WeiboSecurityUtils.getIValue(WApplication.getContext()),
                WeiboSecurityUtils.calculateSInJava(WApplication.getContext(), "", WEIBO_S_KEY),
                WEIBO_C, null, new UploadListener() {
                    @Override
                    public void uploadSuccess(String success, Object bak) {
                        TokenSchemeResponse response = JsonUtil.getInstance().fromJsonSafe(success, TokenSchemeResponse.class);
                        // A parsed answer without an oauth object or token counts as a failed
                        // login, not as a network error.
                        if (response == null || response.getOauth() == null
                                || StringUtil.isEmpty(response.getOauth().getAccess_token())) {
                            EventBus.getDefault().post(new Events.SchemeLoginFailEvent("授权登录失败"));
                            return;
                        }
                        // The link's gsid goes along with the token, so the new account starts
                        // with it and needs no separate gsid request.
                        loginWithToken(response.getOauth().getUid(), response.getOauth().getAccess_token(), gsid, false);
                    }

                    @Override
                    public void uploadFail(Exception fail, Object bak) {
                        String msg = fail != null ? fail.getMessage() : String.valueOf(bak);
                        EventBus.getDefault().post(new Events.SchemeLoginFailEvent(msg));
                    }
                });
    }

    /**
     * Logs in with the account of the Weibo app hosting the plugin. Runs off the UI thread. Any
     * failure posts PluginLoginFailEvent.
     */
    public void startLoginByPlugin() {
        OAuth2Token token = null;
        try {
            // Any exception is logged and treated the same as getting no token.
            token = new WeiboAuth().fetchTokenAsync(WApplication.getContext(), SINA_APP_KEY,
                    SINA_REDIRECT_URL, WApplication.getContext().getPackageName(), "");
        } catch (Exception e) {
            LogUtil.e(e);
        }
        if (token == null || StringUtil.isEmpty(token.getAccessToken())) {
            EventBus.getDefault().post(new Events.PluginLoginFailEvent());
            return;
        }
        // Passes no gsid and sets plugin to true, so a later failure posts PluginLoginFailEvent.
        loginWithToken(token.getUid(), token.getAccessToken(), null, true);
    }

    /**
     * Fetches the user of the token, then logs the account in.
     */
    private void loginWithToken(String uid, final String accessToken, final String gsid, final boolean plugin) {
        // The token alone is not enough to log in: the uid's profile is fetched first, so the
        // account has a user id to be matched by.
        SinaApi.getSinaOpenService().getUserInfo(uid, accessToken, new VellefenCallbackString() {
            @Override
            public void onSuccess(String str, Object obj) {
                User user = JsonUtil.getInstance().fromJsonSafe(str, User.class);
                // A user without idstr is refused, because accounts are stored and found by that
                // id.
                if (user == null || StringUtil.isEmpty(user.getIdstr())) {
                    // Calling onFail directly sends the error through the same plugin or scheme
                    // failure event as a network failure.
                    onFail(new Exception("获取用户信息失败"), obj);
                    return;
                }
                Account account = new Account();
                account.setAccessToken(accessToken);
                account.setUser(user);
                account.setGsid(gsid);
                // The gsid may be null here; accountLogin then keeps any gsid the existing account
                // already had.
                accountLogin(account);
            }

            @Override
            public void onFail(Exception e, Object obj) {
                if (plugin) {
                    EventBus.getDefault().post(new Events.PluginLoginFailEvent());
                } else {
                    EventBus.getDefault().post(new Events.SchemeLoginFailEvent(e.getMessage()));
                }
            }
        });
    }
}
