/*
 * Builds the common request parameter map for the current account and device.
 */
package com.vellefen.weiconotepro;

import com.vellefen.weiconotepro.account.AccountStore;
import com.vellefen.weiconotepro.base.utils.DeviceUtil;

import java.util.HashMap;
import java.util.Map;

public class ParamsUtil {

    public static Map<String, Object> getParams(String type) {
        // The signature s is the MD5 of type, a fixed salt, the current account id and the device
        // id, joined in that order; the account id and device id are also sent as plain values.
        final String s = DeviceUtil.md5(type +
                "YOUR_SIGNING_SALT"  // salt
                + AccountStore.getCurAccountId()
                + DeviceUtil.deviceUniqueId());
        final Map<String, Object> params = new HashMap<>();
        params.put("ua", WApplication.getUa());
        params.put("version", WApplication.version);
        params.put("uuid", DeviceUtil.deviceUniqueId());
        params.put("s", s);
        params.put("user_id", AccountStore.getCurAccountId());
        return params;
    }
}
