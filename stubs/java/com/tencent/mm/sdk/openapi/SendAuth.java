/*
 * Stand-in for the WeChat SDK (old com.tencent.mm.sdk package), which no registry serves: only the
 * members the app calls. Signing in with WeChat: the answer carries an auth code and the request's state.
 */
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

public class SendAuth {

    public static final int TYPE = 1;

    public static class Req extends BaseReq {

        public String scope;
        public String state;

        @Override
        public int getType() {
            return TYPE;
        }
    }

    public static class Resp extends BaseResp {

        static final String KEY_CODE = "_wxapi_sendauth_resp_token";
        static final String KEY_STATE = "_wxapi_sendauth_resp_state";

        public String code;
        public String state;

        @Override
        public int getType() {
            return TYPE;
        }

        @Override
        public void toBundle(Bundle bundle) {
            super.toBundle(bundle);
            bundle.putString(KEY_CODE, code);
            bundle.putString(KEY_STATE, state);
        }

        @Override
        void fromBundle(Bundle bundle) {
            super.fromBundle(bundle);
            code = bundle.getString(KEY_CODE);
            state = bundle.getString(KEY_STATE);
        }
    }
}
