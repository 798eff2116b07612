package com.vellefen.weiconotepro.base.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Utils {

    /**
     * dp to pixels with the system density, so it also works in static initializers before any
     * Activity exists.
     */
    public static int dip2px(float dp) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    public static int dpToPx(int dp) {
        return dip2px(dp);
    }

    /**
     * Length as Weibo counts it: a character outside ASCII counts 1, an ASCII character half,
     * rounded up. "ab" is 1, "abc" is 2, "中文" is 2.
     */
    public static int getRealLength(String str) {
        if (str == null)
            return 0;
        int halves = 0;
        for (int i = 0; i < str.length(); i++) {
            halves += str.charAt(i) < 128 ? 1 : 2;
        }
        return (halves + 1) / 2;
    }

    /**
     * True when the file is a JPEG, PNG or GIF, the formats the image hosts take as they are.
     * Other formats (webp, bmp...) and unreadable files give false.
     */
    public static boolean checkImageTypeOk(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        String type = options.outMimeType;
        return "image/jpeg".equals(type) || "image/png".equals(type) || "image/gif".equals(type);
    }

    /**
     * Null-safe equals: two nulls are equal.
     */
    public static boolean compareString(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
