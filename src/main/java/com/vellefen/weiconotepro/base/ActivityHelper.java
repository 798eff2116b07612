package com.vellefen.weiconotepro.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.qihuan.core.EasyDialog;
import com.vellefen.weiconotepro.WApplication;
import com.vellefen.weiconotepro.account.LoginActivity;
import com.vellefen.weiconotepro.base.utils.Utils;

/**
 * Screen helpers shared by the activities: dialogs, login, browser, one-time tips.
 */
public class ActivityHelper {

    public static EasyDialog.Builder getEDialogBuilder(Context context) {
        return new EasyDialog.Builder(context);
    }

    public static MaterialDialog.Builder getMDialogBuilder(Context context) {
        return new MaterialDialog.Builder(context);
    }

    public static boolean hasNetwork() {
        return Utils.isConnected(WApplication.getContext());
    }

    public static void jump2Login(Activity activity) {
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }

    /**
     * Opens the url in the system browser.
     */
    public static void openWithSysBrowser(Context context, String url) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True the first time it is asked for a key, false afterwards: the key is recorded in
     * Setting on the first call.
     */
    public static boolean showTipOrNot(String key) {
        if (Setting.getInstance().loadBoolean(key))
            return false;
        Setting.getInstance().saveBoolean(key, true);
        return true;
    }

    /**
     * After delayMs, shows a bubble with text next to anchor: above it when above is true, else
     * below; side 0 lines it up with the anchor's left edge, 1 centres it, 2 lines it up with
     * the right edge. A tap anywhere closes it. Nothing shows if the anchor has left its window
     * by then.
     */
    public static void showTips(final Context context, final boolean above, final int side, final View anchor,
                                final String text, int delayMs) {
        anchor.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (anchor.getWindowToken() == null)
                    return;
                TextView tipView = new TextView(context);
                tipView.setText(text);
                tipView.setTextColor(Color.WHITE);
                tipView.setTextSize(14);
                tipView.setPadding(Utils.dip2px(12), Utils.dip2px(8), Utils.dip2px(12), Utils.dip2px(8));
                GradientDrawable background = new GradientDrawable();
                background.setColor(0xee2b2d3a);
                background.setCornerRadius(Utils.dip2px(4));
                tipView.setBackgroundDrawable(background);

                final PopupWindow popup = new PopupWindow(tipView,
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // A background is needed for outside touches to close the popup.
                popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                popup.setOutsideTouchable(true);
                tipView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popup.dismiss();
                    }
                });

                tipView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                int width = tipView.getMeasuredWidth();
                int height = tipView.getMeasuredHeight();
                int x;
                if (side == 0) {
                    x = 0;
                } else if (side == 1) {
                    x = (anchor.getWidth() - width) / 2;
                } else {
                    x = anchor.getWidth() - width;
                }
                int y = above ? -(anchor.getHeight() + height) : 0;
                popup.showAsDropDown(anchor, x, y);
            }
        }, delayMs);
    }
}
