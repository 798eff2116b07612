package com.vellefen.weiconotepro;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellefen.weiconotepro.account.Events;
import com.vellefen.weiconotepro.account.LoginActivity;
import com.vellefen.weiconotepro.account.SinaAuthManagerActivity;
import com.vellefen.weiconotepro.testing.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;

import stubserver.ReplacementServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app as its host runs it (not a test: its name does not end in Test, so the normal test run
 * skips it). Run with: mvn -q test -Dtest=AppRun
 * It starts the replacement server, launches SplashActivity from the launcher, follows the path to
 * the home screen (signing in with Weibo as the server's first user) and prints what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {

    /** Counts the server's answers the home screen shows (open_app and my_stats). */
    public static class Answers {
        int count;

        public void onEventMainThread(Events.ReadCountUpdateEvent event) {
            count++;
        }
    }

    @Test
    public void run() {
        ReplacementServer server = Host.server();
        System.out.println("== replacement server at " + server.base());
        Host.grantStorage();
        Answers answers = new Answers();
        EventBus.getDefault().register(answers);

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        show(splash);
        ShadowLooper.idleMainLooper(900, TimeUnit.MILLISECONDS);

        Activity next = follow(splash);
        if (next instanceof LoginActivity) {
            LoginActivity login = (LoginActivity) next;
            show(login);
            System.out.println("-- tap: " + ((TextView) login.findViewById(R.id.act_login_btn)).getText());
            login.findViewById(R.id.act_login_btn).performClick();
            ShadowActivity.IntentForResult auth = shadowOf(login).getNextStartedActivityForResult();
            SinaAuthManagerActivity sina = Robolectric.buildActivity(SinaAuthManagerActivity.class, auth.intent).setup().get();
            System.out.println("== SinaAuthManagerActivity (Weibo sign-in: the SDK stand-in asks the replacement server)");
            Host.waitUntil(sina::isFinishing);
            shadowOf(login).receiveResult(auth.intent, shadowOf(sina).getResultCode(), shadowOf(sina).getResultIntent());
            Host.waitUntil(() -> login.isFinishing() || ShadowToast.getLatestToast() != null);
            next = follow(login);
        }
        if (next != null) {
            // the home screen's counts and tip arrive from the server; the numbers count up
            Host.waitUntil(() -> answers.count >= 2);
            ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
            show(next);
        }
    }

    /** Builds the activity the last one started and returns it (null when none was started). */
    private static Activity follow(Activity from) {
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null) {
            System.out.println("   toast: " + toast);
        }
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            System.out.println("   (stays on " + from.getClass().getSimpleName() + ")");
            return null;
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void show(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        for (String text : texts) {
            System.out.println("   " + text);
        }
        if (texts.isEmpty()) {
            System.out.println("   (no text: the app icon)");
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            texts.clear();
            collect(dialog.getWindow().getDecorView(), texts);
            System.out.println("   dialog: " + String.join(" | ", texts));
        }
    }

    private static void collect(View view, List<String> into) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            into.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }
}
