/*
 * Checks the splash screen with and without storage permission. With permission and no account, it
 * starts nothing at first, opens LoginActivity after a 900 ms advance, and finishes. By then it
 * has also laid out the app folders, the two sample articles, the guest draft file and the
 * unpacked templates. Without permission, setup alone shows the permission toast and finishes the
 * activity.
 */
package com.vellefen.weiconotepro;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import com.vellefen.weiconotepro.account.LoginActivity;
import com.vellefen.weiconotepro.base.utils.FileUtil;
import com.vellefen.weiconotepro.cache.ArticleStore;
import com.vellefen.weiconotepro.testing.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() {
        // Called for its setup side effect; the returned server is not used here.
        Host.server();
    }

    @Test
    public void withStorageAndNoAccountOpensLoginAfterDelay() {
        Application app = RuntimeEnvironment.getApplication();
        // Both read and write storage permissions are granted. The second test grants neither.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        // Nothing is started right after setup; the next screen comes only after the delay.
        assertNull(shadowOf(splash).getNextStartedActivity());
        // Runs main-looper tasks posted within the next 900 ms, which covers the splash delay.
        ShadowLooper.idleMainLooper(900, java.util.concurrent.TimeUnit.MILLISECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // the app folders, the bundled sample articles and templates, and the guest's drafts
        assertTrue(new java.io.File(Constant.PHOTO_TEMP_PATH).isDirectory());
        assertTrue(new java.io.File(Constant.APP_SD_PATH + "/assets/sample_1.data").isFile());
        // The samples load after setup returns, so the test polls until the store holds exactly
        // two articles. The ordered list puts the sample with the title checked below first.
        Host.waitUntil(() -> ArticleStore.getInstance().getOrderedArticle().size() == 2);
        assertEquals("文稿和回收站", ArticleStore.getInstance().getOrderedArticle().get(0).getTitle());
        // Drafts made without an account live under "unknown/articleBox", one .data file per
        // article, named by its id.
        assertTrue(new java.io.File(Constant.APP_SD_PATH + "/unknown/articleBox/1500000000001.data").isFile());
        // The unpacked template folder appears next to the template.zip4 archive, so the test
        // waits for the folder rather than the file.
        Host.waitUntil(() -> new java.io.File(FileUtil.FILE_CACHE_PATH + "/template").isDirectory());
        assertTrue(new java.io.File(FileUtil.FILE_CACHE_PATH + "/template.zip4").isFile());
    }

    @Test
    public void withStorageDeniedToastsAndFinishes() {
        // No permission is granted in this test, so the toast and finish happen during setup, with
        // no looper advance.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        assertEquals("软件需要用到读写权限来存储内容，请在设置中授予读写权限", ShadowToast.getTextOfLatestToast());
        assertTrue(splash.isFinishing());
    }
}
