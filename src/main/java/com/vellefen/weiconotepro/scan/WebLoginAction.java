/*
 * Sends the web login requests for a scanned code and reports each outcome as an EventBus event
 * rather than as a return value. One eagerly created instance is reached through getInstance.
 * scanSuccess posts WebNoteScanSuccessEvent or WebNoteScanFaileEvent, which ScanWebActivity
 * handles. loginWeb posts login success or failure events that carry the action it was called
 * with.
 */
package com.vellefen.weiconotepro.scan;

import com.vellefen.weiconotepro.account.AccountStore;
import com.vellefen.weiconotepro.base.retrofit.VellefenApi;
import com.vellefen.weiconotepro.base.retrofit.VellefenListener;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class WebLoginAction {
    private static WebLoginAction instance = new WebLoginAction();

    private WebLoginAction() {

    }

    public static WebLoginAction getInstance() {
        return instance;
    }


    /**
     * Reads the current account's id and token at call time, so a current account must exist
     * before this is called. The scanned code is sent as uid.
     */
    public void scanSuccess(String code) {
        Map<String, Object> params = new HashMap<>();
        params.put("user_id", AccountStore.getCurAccountId());
        params.put("uid", code);
        params.put("access_token", AccountStore.getInstance().getCurAccount().getTokenStr());
        VellefenApi.getWebNoteService().scanSuccess(params, new VellefenListener() {
            @Override
            protected void uploadFail(String errMsg, Object bak) {
                EventBus.getDefault().post(new Events.WebNoteScanFaileEvent());
            }

            @Override
            protected void uploadSuccess(String content, Object bak) {
                EventBus.getDefault().post(new Events.WebNoteScanSuccessEvent());
            }
        });
    }

    /**
     * The action is both sent to the server and copied into the posted event, so a listener can
     * tell which request an answer belongs to. No account fields are sent here.
     */
    public void loginWeb(String code, final int action) {
        Map<String, Object> params = new HashMap<>();
        params.put("action", action);
        params.put("uid", code);
        VellefenApi.getWebNoteService().loginOrCanl(params, new VellefenListener() {
            @Override
            protected void uploadFail(String errMsg, Object bak) {
                EventBus.getDefault().post(new Events.WebNoteLoginFaileEvent(action));
            }

            @Override
            protected void uploadSuccess(String content, Object bak) {
                EventBus.getDefault().post(new Events.WebNoteLoginSuccessEvent(action));
            }
        });
    }
}
