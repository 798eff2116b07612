/*
 * Stand-in for the EasyButton of the com.qihuan.core dialog library, which no registry serves: only the
 * members the app calls. The dialog underneath is the served afollestad MaterialDialog, whose action
 * buttons are its own MDButton views; an EasyButton stands for one of them and passes on to it every
 * call the app makes (enabled state, visibility, click listener).
 */
package com.qihuan.core;

import android.view.View;

public class EasyButton extends View {

    public enum EasyButtonType {
        PositiveBtn, NeutralBtn, NegativeBtn
    }

    private final View mButton;

    EasyButton(View button) {
        super(button.getContext());
        mButton = button;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        mButton.setEnabled(enabled);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        mButton.setVisibility(visibility);
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        mButton.setOnClickListener(listener);
    }
}
