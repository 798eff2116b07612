/*
 * Keeps the app's signed-in accounts in one shared instance: the list of accounts, the current
 * account and a list of share codes. setCurAccount is the hub: it swaps the current account, makes
 * that user's cache directory and starts a gsid lookup when the account has none. It then reloads
 * per-user data through loadUserData, posts a CurrentAccountEvent and moves the account to the
 * head of the list. save writes the whole list as JSON under "key_account" on the app thread pool,
 * and list changes are persisted only through it.
 */
package com.vellefen.weiconotepro.account;

import android.support.annotation.Nullable;

import com.umeng.analytics.MobclickAgent;
import com.vellefen.weiconotepro.WApplication;
import com.vellefen.weiconotepro.album.MaterialSourceAction;
import com.vellefen.weiconotepro.base.Setting;
import com.vellefen.weiconotepro.base.utils.JsonUtil;
import com.vellefen.weiconotepro.base.utils.LogUtil;
import com.vellefen.weiconotepro.base.utils.StringUtil;
import com.vellefen.weiconotepro.cache.ArticleAction;
import com.vellefen.weiconotepro.cache.CacheStore;
import com.vellefen.weiconotepro.cache.RecoverAction;
import com.vellefen.weiconotepro.template.TemplateAction;
import com.vellefen.weiconotepro.upload.UploadFailAction;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class AccountStore {

    private static AccountStore instance = new AccountStore();

    /**
     * Order matters: after any setCurAccount call with an account, index 0 holds the current
     * account, and delAccount falls back to index 0.
     */
    private List<Account> accounts = new ArrayList<>();
    private Account curAccount = null;
    private List<String> shareCode = new ArrayList<>();

    private AccountStore() {

    }

    public static AccountStore getInstance() {
        return instance;
    }

    /**
     * Falls back to "unknown" when no one is logged in; LoginActivity creates a directory under
     * the same name for guests.
     */
    public static String getCurAccountId() {
        String userId = "unknown";
        if (getInstance().getCurAccount() != null) {
            userId = getInstance().getCurAccount().getUserId();
        }
        return userId;
    }

    public static boolean isUserLogined() {
        return getInstance().getCurAccount() != null;
    }

    /**
     * Reports the sign-in to Umeng analytics under the current id, then reloads articles,
     * recoverable items, failed uploads, templates and the material cache; setCurAccount runs it
     * after the user directory is created.
     */
    public static void loadUserData() {
        MobclickAgent.onProfileSignIn(AccountStore.getCurAccountId());
        ArticleAction.getInstance().loadArticle();
        RecoverAction.getInstance().loadRecover();
        UploadFailAction.getInstance().initFailDraft();
        TemplateAction.getInstance().initFromCache();
        MaterialSourceAction.getInstance().loadMaterialCache();
    }

    /**
     * Replaces the list reference without saving it.
     */
    public void setAccountList(List<Account> accountList) {
        accounts = accountList;
    }

    @Nullable
    public Account getCurAccount() {
        return curAccount;
    }


    /**
     * Compared by reference, so passing the current object again does nothing. Passing null still
     * creates the "unknown" directory, reloads data and posts the event, but skips the reordering.
     * Example: with [A, B, C], setting C gives [C, A, B] and saves; an account not yet in the list
     * is simply inserted at the front, because remove finds nothing.
     */
    public void setCurAccount(Account aAccount) {
        if (curAccount != aAccount) {
            curAccount = aAccount;
            // curAccount is assigned first, so getCurAccountId already yields the new id here.
            CacheStore.getInstance().createUserDir(getCurAccountId());
            if (curAccount != null && StringUtil.isEmpty(curAccount.getGsid())) {
                AccountAction.getInstance().initGsidByToken();
            }
            loadUserData();
            EventBus.getDefault().post(new Events.CurrentAccountEvent());

            // keep the current account first in the list
            if (curAccount != null && accounts.indexOf(curAccount) != 0) {
                accounts.remove(curAccount);
                accounts.add(0, curAccount);
                save();
            }
        }
    }

    /**
     * Appends without a duplicate check and persists.
     */
    public void addAccount(Account aAccount) {
        accounts.add(aAccount);
        save();
    }

    /**
     * DeleteCurAccountEvent is posted for any deleted account, not just the current one. When the
     * current one goes, the new head of the list (or null when the list is empty) becomes current
     * through setCurAccount, which reloads data before this method saves.
     */
    public void delAccount(Account account) {
        if (account != null) {
            accounts.remove(account);
            if (account == curAccount) {
                // The deleted account signs off before another one takes over.
                MobclickAgent.onProfileSignOff();
                if (accounts.size() == 0) {
                    setCurAccount(null);
                } else {
                    setCurAccount(accounts.get(0));
                }
            }
            EventBus.getDefault().post(new Events.DeleteCurAccountEvent());
            save();
        }
    }

    /**
     * Serializes the list as it is when the task runs, not when save is called.
     */
    public void save() {
        WApplication.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {

                String accountJson = JsonUtil.getInstance().toJson(accounts);
                LogUtil.d("update Account");
                Setting.getInstance().saveString("key_account", accountJson);
            }
        });
    }

    /**
     * Returns the live list; changes made through it are persisted only by a later save.
     */
    public List<Account> getAllAccount() {
        return accounts;
    }



    /**
     * Returns the first account whose user id equals the argument, or null for an empty id, an
     * empty list or no match.
     */
    public Account getUserById(String userId) {
        if (StringUtil.isEmpty(userId)) {
            return null;
        }
        if (accounts == null || accounts.size() == 0) {
            return null;
        }
        for (Account account : accounts) {
            if (userId.equals(account.getUserId())) {
                return account;
            }
        }
        return null;
    }

    /**
     * Same lookup as getUserById, matched on getTokenStr.
     */
    public Account getUserByToken(String token) {
        if (StringUtil.isEmpty(token)) {
            return null;
        }
        if (accounts == null || accounts.size() == 0) {
            return null;
        }
        for (Account account : accounts) {
            if (token.equals(account.getTokenStr())) {
                return account;
            }
        }
        return null;
    }

    /**
     * Stores the counts and tip only on the current account and does not save them; the event with
     * unreadCount is posted even when nobody is logged in.
     */
    public void updateReadCount(int count, int weibo_count, int weixin_count, String tip_text, String tip_url, int unreadCount) {

        if (curAccount != null) {
            curAccount.setReadCount(count);
            curAccount.setWeiboCount(weibo_count);
            curAccount.setWeixinCount(weixin_count);
            curAccount.setTip_text(tip_text);
            curAccount.setTip_url(tip_url);
        }

        Events.ReadCountUpdateEvent event = new Events.ReadCountUpdateEvent(unreadCount);
        EventBus.getDefault().post(event);
    }

    public List<String> getShareCode() {
        return shareCode;
    }

    /**
     * Replaces the list without persisting it; only addShareCode writes to Setting.
     */
    public void setShareCode(List<String> shareCode) {
        this.shareCode = shareCode;
    }

    public void addShareCode(String code) {
        shareCode.add(code);
        // Persists synchronously on the calling thread, unlike save.
        Setting.getInstance().saveString("share_article_code", JsonUtil.getInstance().toJson(shareCode));
    }
}
