/*
 * Runs a QR scanning screen that sends each newly read code to the server and opens a success
 * screen once the server accepts it. onCreate binds the views, registers with EventBus, requests
 * camera permission (closing the screen if it is refused) and registers a connectivity receiver.
 * Network events toggle isNetConnect and the frame view's error text. onQRCodeRead hands a new
 * code to WebLoginAction, which answers with a success or failure event: success opens
 * ScanSuccessActivity with the stored code, and failure clears it so the same code can be tried
 * again.
 */
package com.vellefen.weiconotepro.scan;

import android.Manifest;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.PointF;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dlazaro66.qrcodereaderview.QRCodeReaderView;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.vellefen.weiconotepro.R;
import com.vellefen.weiconotepro.base.BaseActivity;
import com.vellefen.weiconotepro.base.utils.ToastUtil;
import com.vellefen.weiconotepro.receiver.NetWorkChangeBoradcastReceiver;

import de.greenrobot.event.EventBus;

import rx.Subscriber;

public class ScanWebActivity extends BaseActivity implements QRCodeReaderView.OnQRCodeReadListener {
    /**
     * Starts true, so scanning works before any network event arrives. NetWorkToNone clears it and
     * NetWorkToAll sets it again.
     */
    private boolean isNetConnect = true;

    @InjectView(R.id.qrcodeView)
    QRCodeReaderViewFixed qrcodeView;
    @InjectView(R.id.scanFrameView)
    ScanFrameView scanFrameView;
    @InjectView(R.id.act_back)
    ImageView mBack;

    private NetWorkChangeBoradcastReceiver receiver;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webscan);
        ButterKnife.inject(this);
        EventBus.getDefault().register(this);
        qrcodeView.setOnQRCodeReadListener(this);
        // LightingColorFilter multiplies each color channel by 0 and then adds white, so the back
        // icon is drawn all white while its alpha is kept.
        mBack.setColorFilter(new LightingColorFilter(0, Color.WHITE));

        // A refusal arrives as onNext(false) and a failure as onError. Both show a toast and
        // finish the screen, while a grant does nothing more.
        RxPermissions.getInstance(this).request(Manifest.permission.CAMERA)
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        ToastUtil.showToastShort("相机授权失败");
                        finish();
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (!aBoolean) {
                            ToastUtil.showToastShort("相机授权失败");
                            finish();
                        }
                    }
                });
        listenerNetChange();
    }

    private void listenerNetChange() {
        receiver = new NetWorkChangeBoradcastReceiver();
        // An IllegalArgumentException from registration is caught and ignored, and receiver stays
        // set either way. The unregister calls in finish and onDestroy likewise ignore failures.
        try {
            registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        } catch (IllegalArgumentException e) {
        }
    }

    /**
     * Holds the code last sent to the server. It is used both to drop repeated reads of that code
     * and as the extra passed to the success screen.
     */
    private String scanResultCode = "";

    //读取二维码

    @Override
    public void onQRCodeRead(String text, PointF[] points) {
        // The reader reports a visible code again and again. For example, reading "A" sends it
        // once and later reads of "A" are ignored until a failure event empties this field, while
        // a different code "B" is sent at once. Offline, nothing is sent.
        if (isNetConnect && !scanResultCode.equals(text)) {
            scanResultCode = text;
            WebLoginAction.getInstance().scanSuccess(scanResultCode);
        }
    }

    public void cameraNotFound() {
        Toast.makeText(this, "未发现相机", Toast.LENGTH_SHORT).show();
    }

    public void QRCodeNotFoundOnCamImage() {

    }

    /**
     * Passes the stored code to the success screen, then finishes so the scanner leaves the back
     * stack.
     */
    public void onEventMainThread(Events.WebNoteScanSuccessEvent event) {
        Intent intent = new Intent(this, ScanSuccessActivity.class);
        intent.putExtra(ScanSuccessActivity.SCANSUCCESSCODE, scanResultCode);
        startActivity(intent);
        finish();
    }


    /**
     * Clearing the stored code lets the same code be sent again on its next read.
     */
    public void onEventMainThread(Events.WebNoteScanFaileEvent event) {
        scanResultCode = "";
    }

    public void onEventMainThread(com.vellefen.weiconotepro.receiver.Events.NetWorkToAllEvent event) {
        scanFrameView.showNetError(null);
        isNetConnect = true;
    }

    /**
     * While this flag is false, onQRCodeRead ignores every read, and the frame view shows the
     * network error text.
     */
    public void onEventMainThread(com.vellefen.weiconotepro.receiver.Events.NetWorkToNoneEvent event) {
        scanFrameView.showNetError(getResources().getString(R.string.scan_network_error));
        isNetConnect = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Preview is started and stopped with the activity.
        qrcodeView.startCamera();
    }

    @Override
    public void finish() {
        // Unregistering here, before super.finish(), stops network events as soon as any path
        // calls finish, such as a refused permission or a successful scan.
        if (null != receiver) {
            try {
                unregisterReceiver(receiver);
            } catch (Throwable ignore) {/*do nothing*/}
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Leaving EventBus first keeps the scan and network handlers from reaching this screen's
        // views during teardown.
        EventBus.getDefault().unregister(this);
        // A screen destroyed without finish(), as on a configuration change, lets its receiver go
        // here; after finish() this second unregister fails quietly.
        try {
            unregisterReceiver(receiver);
        } catch (Throwable ignore) {/*do nothing*/}
        // The reader view closes the camera driver itself when its surface is destroyed.
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        qrcodeView.stopCamera();
    }
}
