/*
 * Shows or hides the soft keyboard through the InputMethodManager taken from the application
 * context, in both cases with flags 0.
 */
package com.vellefen.weiconotepro.base.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.vellefen.weiconotepro.WApplication;

/**
 * 软键盘显示/隐藏工具
 */
public class KeyBoardUtil {

    public static void showSoftKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) WApplication.getContext().
                getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, 0);
    }

    public static void hideSoftKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) WApplication.getContext().
                getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding goes by the view's window token, so the view must be attached to a window for
        // this to have any effect.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
