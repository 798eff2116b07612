/*
 * Shows short or long toasts from any thread. Each call maps blank text or network error text to
 * fixed messages. Off the main thread, the call reposts itself there before calling
 * Toast.makeText. finalToast adds a 5-second throttle for upload-failure hints.
 */
package com.vellefen.weiconotepro.base.utils;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.widget.TextView;
import android.widget.Toast;

import com.vellefen.weiconotepro.WApplication;

/**
 * Toast封装
 */
public class ToastUtil {

    private static TextView mTextView;
    /**
     * Time in milliseconds of the last toast that finalToast actually showed; the starting value
     * of 0 lets the first one through.
     */
    private static long lastToastTime = 0;

    public static void showToastShort(@StringRes int resid) {
        showToastShort(WApplication.getContext().getString(resid));
    }

    public static void showToastLong(@StringRes int resid) {
        showToastLong(WApplication.getContext().getString(resid));
    }

    public static void showToastShort(@NonNull String message) {
        showToast(message,Toast.LENGTH_SHORT);
    }

    public static void showToastLong(@NonNull String message) {
        showToast(message,Toast.LENGTH_LONG);
    }

    private static void showToast(@NonNull String message,int length) {
        String err = filterErrMessage(message);
        if (submitToMainThread(err,length)) return;
        Toast.makeText(WApplication.getContext(), err, length).show();
    }


    private static boolean submitToMainThread(String message, int length) {
        // Off the main thread, the whole showToast call is posted to the main looper and runs
        // again there; filtering a second time does no harm, because the replacement messages
        // match none of the checks.
        if (!Looper.getMainLooper().equals(Looper.myLooper())) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showToast(message, length);
                }
            });
            return true;
        }
        return false;
    }

    @NonNull
    private static String filterErrMessage(String message) {
        // The checks run in order on the current value, so an empty message becomes the generic
        // text and then no longer matches the connection checks.
        if (StringUtil.isEmpty(message) || "[]".equals(message) || "null".equalsIgnoreCase(message))
            message = "未知异常";
        if (message.contains("failed to connect to /"))
            message = "服务器连接失败";
        if (message.contains("Unable to resolve host"))
            message = "服务器连接失败";
        return message;
    }

    public static void finalToast(String content) {
        long newTime = System.currentTimeMillis();
        // Throttle example: after a toast at 10000 ms, a call at 13000 ms returns silently and one
        // at 15000 ms may show.
        if (newTime - lastToastTime < 5000)
            return;

        // Only the first matching substring picks a hint; text that matches none of them shows
        // nothing and leaves lastToastTime unchanged.
        String tips = "";
        if (content.contains("SSL handshake timed out"))
            tips = ":当前网络不稳定，可能开有代理";
        else if (content.contains("failed to connect to api.weibo.com"))
            tips = ":当前网络不稳定，无法连接到服务器";
        else if (content.contains("timeout"))
            tips = ":当前网络不稳定，连接超时";
        else if (content.contains("rate limit"))
            tips = ":请稍后重试";
        if (!StringUtil.isEmpty(tips)){
            ToastUtil.showToastShort("图片上传失败" + tips);
            lastToastTime = newTime;
        }
    }
}
