/*
 * Robolectric tests of signing the web editor in by scanning its QR code. setUp turns scanning on
 * in the stub server's settings, gives the device a back camera and signs a user in. Each test
 * then grants or withholds the camera permission before openScan builds the home screen and the
 * scan screen from it. The web editor's side is played through Host.get: newCode asks the server
 * for a code and state reads what has become of it. read stands in for the camera decoder and
 * returns the confirm screen, whose buttons move the code from "scanned" to "confirmed" or
 * "cancelled".
 */
package com.vellefen.weiconotepro.scan;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PointF;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.vellefen.weiconotepro.MainTabActivity;
import com.vellefen.weiconotepro.R;
import com.vellefen.weiconotepro.testing.Host;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Web-editor login by QR code, from the home screen's scan button. */
@RunWith(RobolectricTestRunner.class)
public class ScanWebActivityTest {

    @Before
    public void setUp() throws Exception {
        // The "scan" setting is what makes the home screen show its scan button once open_app has
        // answered.
        Host.server().settings.put("scan", 1);
        Host.grantStorage();
        // the phone has a back camera
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        // One back-facing camera at index 0, so the scan screen finds a camera to open.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        Host.signIn("写作的猫");
    }

    /** The scan screen as the home screen opens it, once open_app has enabled scanning. */
    private static ScanWebActivity openScan() {
        MainTabActivity home = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        // The button appears only after the settings reply arrives, so the wait comes before the
        // click.
        Host.waitUntil(() -> home.findViewById(R.id.toScan).getVisibility() == View.VISIBLE);
        home.findViewById(R.id.toScan).performClick();
        return Robolectric.buildActivity(ScanWebActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /** The web editor's side: a new login code, and what became of one. */
    private static String newCode() throws Exception {
        // Returns data.code from the server's JSON reply; a reply without it throws JSONException.
        return new JSONObject(Host.get("/note.example/portal.php?c=user&a=code_login_new")).getJSONObject("data").getString("code");
    }

    /**
     * Reads data.state from the reply; the tests expect "new", "scanned", "confirmed" or
     * "cancelled".
     */
    private static String state(String code) throws Exception {
        return new JSONObject(Host.get("/note.example/portal.php?c=user&a=code_login_check&code=" + code))
                .getJSONObject("data").getString("state");
    }

    /** The camera reads a code: the decoder hands it to the reader view's listener. */
    private static ScanSuccessActivity read(ScanWebActivity scan, String code) {
        // Calls the reader view's listener directly, as the decoder would, with one corner point.
        scan.onQRCodeRead(code, new PointF[]{new PointF(10, 10)});
        // The next screen starts only after the app's request about the code returns, so the wait
        // comes before taking it.
        Host.waitUntil(() -> shadowOf(scan).peekNextStartedActivity() != null);
        Intent next = shadowOf(scan).getNextStartedActivity();
        assertEquals(code, next.getStringExtra(ScanSuccessActivity.SCANSUCCESSCODE));
        assertTrue(scan.isFinishing());
        return Robolectric.buildActivity(ScanSuccessActivity.class, next).setup().get();
    }

    @Test
    public void scanningAndConfirmingLogsTheWebEditorIn() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        String code = newCode();
        ScanSuccessActivity confirm = read(openScan(), code);
        // Reading the code alone marks it scanned on the server.
        assertEquals("scanned", state(code));

        confirm.findViewById(R.id.sure_login).performClick();
        Host.waitUntil(confirm::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals("confirmed", state(code));
        // what went to and from the web editor's server is kept out of the device log
        assertTrue(ShadowLog.getLogsForTag("Retrofit").isEmpty());
    }

    @Test
    public void cancellingTellsTheServerAndAStaleCodeRescans() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        String code = newCode();
        ScanSuccessActivity confirm = read(openScan(), code);
        confirm.findViewById(R.id.canle_login).performClick();
        // The confirm screen closes at once; the server hears of the cancel later, so its state is
        // polled.
        assertTrue(confirm.isFinishing());
        Host.waitUntil(() -> "cancelled".equals(stateQuietly(code)));

        ScanSuccessActivity late = read(openScan(), newCode());
        // Thirty seconds of main-looper time pass without a confirm, after which the screen shows
        // the code as expired and offers to rescan.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        TextView button = late.findViewById(R.id.sure_login);
        assertEquals("重新扫描", button.getText().toString());
        assertEquals("二维码已失效", ((TextView) late.findViewById(R.id.qrcode_result_tv)).getText().toString());
        button.performClick();
        // The rescan button opens a fresh scan screen.
        assertEquals(ScanWebActivity.class.getName(), shadowOf(late).getNextStartedActivity().getComponent().getClassName());
    }

    /** Counts the scans the server refused. */
    public static class ScanRefused {
        /**
         * volatile because waitUntil's condition reads it while EventBus delivery writes it.
         */
        volatile int count;

        /**
         * By EventBus's naming rule this runs on the main thread for each WebNoteScanFaileEvent
         * posted while it is registered.
         */
        public void onEventMainThread(Events.WebNoteScanFaileEvent event) {
            count++;
        }
    }

    @Test
    public void aCodeTheServerDoesNotKnowIsNotTakenAndARefusedConfirmFails() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ScanWebActivity scan = openScan();
        ScanRefused refused = new ScanRefused();
        EventBus.getDefault().register(refused);
        // For a code the server does not know, the app posts the refusal event, starts nothing and
        // keeps scanning.
        scan.onQRCodeRead("not-a-login-code", new PointF[]{new PointF(10, 10)});
        Host.waitUntil(() -> refused.count > 0);
        // Unregistered as soon as the count is seen, so later posts do not reach it.
        EventBus.getDefault().unregister(refused);
        assertNull(shadowOf(scan).peekNextStartedActivity());
        assertFalse(scan.isFinishing());

        // a code the web editor gave up after the scan: the confirm is refused
        String code = newCode();
        ScanSuccessActivity confirm = read(scan, code);
        // The web editor gives up on the scanned code with action=-1, so the confirm that follows
        // is refused and the screen stays open.
        Host.get("/note.example/portal.php?c=user&a=code_login_confirm&action=-1&uid=" + code);
        confirm.findViewById(R.id.sure_login).performClick();
        Host.waitUntil(() -> "登录失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(confirm.isFinishing());
    }

    @Test
    public void withoutCameraPermissionItCloses() {
        // No CAMERA grant here, so the screen toasts and finishes as soon as it is set up.
        ScanWebActivity scan = openScan();
        assertEquals("相机授权失败", ShadowToast.getTextOfLatestToast());
        assertTrue(scan.isFinishing());
    }

    @Test
    public void offlineItShowsTheNetworkErrorAndSendsNothingUntilBackOnline() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ScanWebActivity scan = openScan();
        String code = newCode();
        network(false);
        // Going offline sets the frame view's error message.
        assertEquals(scan.getString(R.string.scan_network_error), netError(scan));
        scan.onQRCodeRead(code, new PointF[0]);
        // The sleep and the always-true wait give any request that went out time to reach the
        // server; state still "new" shows nothing was sent.
        Thread.sleep(300);
        Host.waitUntil(() -> true);
        assertEquals("new", state(code));
        assertNull(shadowOf(scan).peekNextStartedActivity());

        network(true);
        // Back online, the message is cleared and the same code goes through.
        assertNull(netError(scan));
        read(scan, code);
        assertEquals("scanned", state(code));
    }

    /**
     * Turns state's checked exception into an AssertionError so it can be called inside a
     * waitUntil lambda.
     */
    private static String stateQuietly(String code) {
        try {
            return state(code);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Wi-Fi goes down or comes back, and the system says so. */
    private static void network(boolean connected) {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wi-Fi is the only network: mobile is cleared, and the active network is Wi-Fi or none.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
                        : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setActiveNetworkInfo(connected ? wifi : null);
        // The broadcast and the idle let the app's connectivity receivers run before the caller's
        // assertions.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String netError(ScanWebActivity scan) throws Exception {
        // Reads the private netErrorMsg field of the screen's ScanFrameView by reflection; null
        // means no error is shown.
        Field field = ScanFrameView.class.getDeclaredField("netErrorMsg");
        field.setAccessible(true);
        return (String) field.get(scan.findViewById(R.id.scanFrameView));
    }
}
