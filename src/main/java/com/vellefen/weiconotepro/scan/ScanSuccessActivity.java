/*
 * Confirms a web login after a QR scan. It reads the scanned code from the SCANSUCCESSCODE extra
 * and lets the user confirm (action 1) or cancel (action -1) through WebLoginAction. It closes
 * when a login result event arrives on the EventBus. After 30 seconds it switches to an expired
 * state, where confirm opens ScanWebActivity to scan again instead of logging in.
 */
package com.vellefen.weiconotepro.scan;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.OnClick;

import com.vellefen.weiconotepro.R;
import com.vellefen.weiconotepro.base.BaseActivity;

import de.greenrobot.event.EventBus;

public class ScanSuccessActivity extends BaseActivity {

    @InjectView(R.id.qrcode_result_iv)
    ImageView qrcodeResultIv;
    @InjectView(R.id.qrcode_result_tv)
    TextView qrcodeResultTv;
    @InjectView(R.id.sure_login)
    TextView sureLogin;

    String scanCode;
    boolean isTimeEnd = false;
    public static final String SCANSUCCESSCODE = "scansuccesscode";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scansucess);
        EventBus.getDefault().register(this);
        initData();
    }

    private void initData() {
        scanCode = getIntent().getStringExtra(SCANSUCCESSCODE);

        // After 30000ms, isTimeEnd flips and the UI is relabelled. Until then, sure_login sends
        // the login request.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isTimeEnd = true;
                setTimeEndUi();
            }
        }, 30 * 1000);
    }

    private void setTimeEndUi() {
        sureLogin.setText("重新扫描");
        qrcodeResultIv.setImageDrawable(getResources().getDrawable(R.mipmap.qrcode_failure));
        qrcodeResultTv.setText("二维码已失效");
    }

    @OnClick({R.id.sure_login, R.id.canle_login})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sure_login:
                if (!isTimeEnd) {
                    WebLoginAction.getInstance().loginWeb(scanCode, 1);
                } else {
                    Intent intent = new Intent(this, ScanWebActivity.class);
                    startActivity(intent);
                    finish();
                }
                break;

            case R.id.canle_login:
                // Cancel sends action -1 through loginWeb and finishes right away instead of
                // waiting for a result event.
                WebLoginAction.getInstance().loginWeb(scanCode, -1);
                finish();
                break;
        }
    }

    public void onEventMainThread(Events.WebNoteLoginSuccessEvent event) {
        switch (event.action) {
            case 1:
                Toast.makeText(this, "登录成功", Toast.LENGTH_SHORT).show();
                break;
            case -1:
                Toast.makeText(this, "取消登录", Toast.LENGTH_SHORT).show();
                break;
        }
        // Every success event closes the screen, whatever its action code.
        finish();
    }

    public void onEventMainThread(Events.WebNoteLoginFaileEvent event) {
        // A failed confirm (1) only shows a toast and keeps the screen open so the user can retry.
        // A failed cancel (-1) also closes the screen.
        switch (event.action) {
            case 1:
                Toast.makeText(this, "登录失败", Toast.LENGTH_SHORT).show();
                break;
            case -1:
                Toast.makeText(this, "取消登录", Toast.LENGTH_SHORT).show();
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
