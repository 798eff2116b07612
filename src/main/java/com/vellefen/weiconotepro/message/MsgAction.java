/*
 * Singleton that requests the current account's messages and hands them to MsgStore. When the
 * response parses and has data, MsgStore.updataMsg sorts the list and posts the update event. When
 * the parse gives null, the data is missing, any exception is thrown or the transport fails, a
 * VellefenNoteMsgLoadFailEvent is posted instead. This means subscribers hear about failures as
 * well as successes.
 */
package com.vellefen.weiconotepro.message;

import com.vellefen.weiconotepro.ParamsUtil;
import com.vellefen.weiconotepro.account.AccountStore;
import com.vellefen.weiconotepro.base.retrofit.VellefenApi;
import com.vellefen.weiconotepro.base.utils.JsonUtil;
import com.vellefen.weiconotepro.upload.UploadListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Map;

public class MsgAction {
    private static MsgAction instance = new MsgAction();

    private MsgAction() {
    }

    public static MsgAction getInstance() {
        return instance;
    }

    /**
     * Returns at once; the outcome reaches the screen only through the EventBus events posted
     * inside the listener callbacks.
     */
    public void loadMsg() {


        Map<String, Object> params = ParamsUtil.getParams("get_msgs");
        params.put("user_id", AccountStore.getCurAccountId());

        VellefenApi.getVellefenNoteService().getMessage(params, new UploadListener() {
                   @Override
                   public void uploadSuccess(String result, Object extra) {
                       try {
                           MsgData msgData = JsonUtil.getInstance().fromJsonSafe(result, MsgData.class);
                           // A null parse or a missing data list counts as a failure, so the
                           // screen can hide its progress bar instead of waiting.
                           if (msgData==null||msgData.getData()==null) {
                               EventBus.getDefault().post(new Events.VellefenNoteMsgLoadFailEvent());
                               return;
                           }
                           ArrayList<MsgEntity> list = msgData.getData();
                           MsgStore.getInstance().updataMsg(list);
                       } catch (Exception e) {
                           EventBus.getDefault().post(new Events.VellefenNoteMsgLoadFailEvent());
                       }

                   }

                   @Override
                   public void uploadFail(Exception e, Object extra) {
                       EventBus.getDefault().post(new Events.VellefenNoteMsgLoadFailEvent());
                   }
               }
        );

    }
}
