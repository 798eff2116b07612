/*
 * Shows the splash layout and asks for storage read and write permission. Once it is granted, it
 * prepares the storage paths, bundled assets and saved state, then moves on after a short delay.
 * The next screen is the login screen when there is no current account and plugin mode is off;
 * otherwise the session is refreshed and the main tab screen opens. A refusal or a permission
 * error ends the activity with a toast.
 */
package com.vellefen.weiconotepro;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import butterknife.InjectView;

import com.tbruyelle.rxpermissions.RxPermissions;
import com.vellefen.weiconotepro.account.Account;
import com.vellefen.weiconotepro.account.AccountAction;
import com.vellefen.weiconotepro.account.AccountStore;
import com.vellefen.weiconotepro.account.LoginActivity;
import com.vellefen.weiconotepro.base.BaseActivity;
import com.vellefen.weiconotepro.base.utils.ToastUtil;
import com.vellefen.weiconotepro.cache.ArticleAction;

import rx.Subscriber;

public class SplashActivity extends BaseActivity {

    @InjectView(R.id.icon)
    ImageView mIcon;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        RxPermissions.getInstance(this)
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        ToastUtil.showToastShort("授权失败");
                        finish();
                    }

                    @Override
                    public void onNext(Boolean b) {
                        if (!b) {
                            ToastUtil.showToastShort("软件需要用到读写权限来存储内容，请在设置中授予读写权限");
                            finish();
                        } else {
                            // These run before the delay so the storage path, assets and saved
                            // state are set up before the next screen opens.
                            Constant.initPath();
                            ArticleAction.getInstance().copyAssets();
                            WApplication.loadSavedState();
                            showNextPage();
                        }
                    }
                });
    }


    private void showNextPage() {
        // Posting on mIcon delays navigation by 888 ms so the splash stays visible; the runnable
        // reads the current account only when it runs.
        mIcon.postDelayed(new Runnable() {
            @Override
            public void run() {
                Account curAcc = AccountStore.getInstance().getCurAccount();
                if (curAcc == null && !Constant.PluginMode) {
                    startActivity(new Intent(me, LoginActivity.class));
                    finish();
                    // The custom transition is applied after finish on the login path only; the
                    // main path keeps the default animation.
                    me.overridePendingTransition(R.anim.image_grow, R.anim.image_shrink);
                } else {
                    AccountAction.getInstance().refreshGsid();
                    startActivity(new Intent(me, MainTabActivity.class));
                    finish();
                }
            }
        }, 888);
    }
}
