/*
 * Turns a connectivity broadcast into an EventBus event. It asks ConnectivityManager for the
 * mobile and Wi-Fi network info. It posts NetWorkToNoneEvent when neither is connected and
 * NetWorkToAllEvent otherwise, even when only one of the two links is up.
 */
package com.vellefen.weiconotepro.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import de.greenrobot.event.EventBus;

/**
 * 处理由于网络改变的类
 */
public class NetWorkChangeBoradcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // 得到ConnectivityManager对象
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(context.CONNECTIVITY_SERVICE);
        NetworkInfo mobNetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiNetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // A null NetworkInfo counts as disconnected, so a device with no radio of that type
            // still reaches the none case.
            if( (mobNetInfo == null || !mobNetInfo.isConnected()) && (wifiNetInfo == null || !wifiNetInfo.isConnected()) ) {
                EventBus.getDefault().post(new Events.NetWorkToNoneEvent());
            }else {
                EventBus.getDefault().post(new Events.NetWorkToAllEvent());
            }
    }
}
