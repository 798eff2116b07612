/*
 * Shows a full-screen delete confirmation whose message comes from the constructor, and reports a
 * confirmed delete through the default EventBus. One PopupWindow is built in the constructor and
 * kept for the object's life. showPop shows it, and the click handler closes it without clearing
 * the field, so the same instance can be shown again.
 */
package com.vellefen.weiconotepro.pop;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.vellefen.weiconotepro.R;
import com.vellefen.weiconotepro.weiconotetimeline.Events.VellefenNoteTimelineDeleteEvent;

import de.greenrobot.event.EventBus;

/**
 * Delete confirmation. Only "sure" posts a VellefenNoteTimelineDeleteEvent; background and cancel
 * just close.
 */
public class DeleteArticlePop implements View.OnClickListener {
    Activity context;
    PopupWindow popupWindow;
    View popwindowView;
    TextView pop_canel, pop_sure, pop_tips_content;
    View pop_bg, pop_content;

    public DeleteArticlePop(Activity context, String tips_content) {
        this.context = context;
        init(tips_content);
    }

    private void init(String tips_content) {
        popwindowView = LayoutInflater.from(context).inflate(R.layout.delete_tips_pop, null);
        // No focusable flag is passed here, so this popup is created non-focusable, unlike the
        // other popups in this package.
        popupWindow = new PopupWindow(popwindowView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        popupWindow.setAnimationStyle(R.style.Animation_AppCompat_Dialog);
        pop_canel = (TextView) popwindowView.findViewById(R.id.pop_canel);
        pop_sure = (TextView) popwindowView.findViewById(R.id.pop_sure);
        pop_tips_content = (TextView) popwindowView.findViewById(R.id.delete_tips_content);
        pop_tips_content.setText(tips_content);
        pop_bg = popwindowView.findViewById(R.id.pop_bg);
        pop_content = popwindowView.findViewById(R.id.pop_content);
        pop_bg.setOnClickListener(this);
        pop_canel.setOnClickListener(this);
        pop_sure.setOnClickListener(this);
        // The content box gets this listener too but matches no case in onClick, so taps on it
        // leave the popup open.
        pop_content.setOnClickListener(this);
    }

    /**
     * Shown over the activity's window.
     */
    public void showPop() {
        popupWindow.showAtLocation(context.getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pop_bg:
            case R.id.pop_canel:
                popupWindow.dismiss();
                break;
            case R.id.pop_sure:
                // The event is posted before dismissing, so subscribers receive it while the popup
                // is still up.
                EventBus.getDefault().post(new VellefenNoteTimelineDeleteEvent());
                popupWindow.dismiss();
                break;
        }
    }
}
