/*
 * Tests picking and cropping pictures for a cover and for an image block. setUp installs a test
 * gallery holding one 800 by 600 photo and reports a Wi-Fi connection. The first test puts that
 * photo in the article, opens the picker in cover mode and checks both tabs. It re-fetches the
 * preset covers while the picker is open, crops the article's own picture to about 16:9 and checks
 * the cover the editor then shows. The second crops an image block at a chosen ratio; the third
 * checks that presets are not downloaded on a mobile connection.
 */
package com.vellefen.weiconotepro.album;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;

import com.vellefen.weiconotepro.R;
import com.vellefen.weiconotepro.base.Setting;
import com.vellefen.weiconotepro.cache.NetWorkStore;
import com.vellefen.weiconotepro.cache.NetworkAction;
import com.vellefen.weiconotepro.cache.PhotoBackupAction;
import com.vellefen.weiconotepro.crop.CropActivity;
import com.vellefen.weiconotepro.editor.DataImageView;
import com.vellefen.weiconotepro.editor.EditorActivity;
import com.vellefen.weiconotepro.editor.ImageSpanView;
import com.vellefen.weiconotepro.testing.Gallery;
import com.vellefen.weiconotepro.testing.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.util.Arrays;

import static com.vellefen.weiconotepro.testing.Pictures.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CoverTest {

    /**
     * Path Gallery.add returned for the one gallery photo, set anew before each test.
     */
    private String photo;

    @Before
    public void setUp() throws Exception {
        Host.server();
        Host.grantStorage();
        Gallery.install();
        photo = Gallery.add("Camera", "p0.jpg", 800, 600, 1000);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network; the third test replaces it with a mobile one.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void coverTabListsOwnAndPresetPicturesAndTheChoiceIsCroppedTo16By9() {
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class).setup().get();
        // the article already holds a picture
        editor.findViewById(R.id.act_editor_album).performClick();
        ShadowActivity.IntentForResult insert = shadowOf(editor).getNextStartedActivityForResult();
        // Delivers an album result with the photo as if the picker had returned it; imagesOf then
        // gives the path the editor stores for it.
        shadowOf(editor).receiveResult(insert.intent, Activity.RESULT_OK, new Intent().putExtra("selectedPhotos", new String[]{photo}));
        String own = imagesOf(editor).get(0);

        editor.findViewById(R.id.act_editor_cover_container).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        // The cover button opens the picker in "cover" mode.
        assertEquals("cover", pick.intent.getStringExtra("mode"));
        PhotoPickActivity picker = Robolectric.buildActivity(PhotoPickActivity.class, pick.intent).setup().get();
        GridView grid = picker.findViewById(R.id.gridView);
        // Both loads finish after setup: the album grid with its one photo, and the store's list
        // of three preset cover paths.
        Host.waitUntil(() -> grid.getCount() == 1 && NetWorkStore.getInstance().getCoverImagePath().size() == 3);
        assertEquals(Arrays.asList(photo), items(grid.getAdapter()));

        // the cover tab: the article's own picture, then the server's preset covers
        picker.findViewById(R.id.act_pp_cover).performClick();
        // Four cover-tab entries: the article's one picture plus the three presets.
        assertEquals(4, grid.getCount());
        assertEquals(own, grid.getItemAtPosition(0));
        // Preset covers are kept under phBackup, named like cover-sea.
        assertTrue(grid.getItemAtPosition(1).toString().endsWith("phBackup/cover-sea"));
        // a preset cover fetched again meanwhile (its copy was cleared), as a cover picker's start
        // does: the tab shows it once, and the store keeps the presets alone
        File sea = new File(PhotoBackupAction.Photo_Backup_Dir, "cover-sea");
        // Deleting the copy and calling initCover re-fetches the presets while the picker is open.
        sea.delete();
        NetworkAction.getInstance().initCover();
        // Waits until the file is back and the store holds at least three paths. The exact checks
        // that follow show no duplicate entries in the store or on the tab.
        Host.waitUntil(() -> sea.exists() && NetWorkStore.getInstance().getCoverImagePath().size() >= 3);
        assertEquals(3, NetWorkStore.getInstance().getCoverImagePath().size());
        assertEquals(4, grid.getCount());
        // Position 0 is the article's own picture, which opens CropActivity.
        tapPicture(grid, 0);

        ShadowActivity.IntentForResult crop = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(CropActivity.class.getName(), crop.intent.getComponent().getClassName());
        CropActivity cropper = Robolectric.buildActivity(CropActivity.class, crop.intent).setup().get();
        cropper.findViewById(R.id.act_crop_finish).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        shadowOf(picker).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
        // The picker returns the cropped file as the first entry of selectedPhotos.
        String cropped = shadowOf(picker).getResultIntent().getStringArrayExtra("selectedPhotos")[0];
        BitmapFactory.Options size = new BitmapFactory.Options();
        // inJustDecodeBounds reads only the width and height, without decoding pixels.
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(cropped, size);
        // 16/9 is about 1.778, and the tolerance is 0.02; 800 by 450, for example, gives 1.778.
        // The 800 by 600 source is 1.333, so the crop has trimmed it.
        assertEquals(16 / 9.0, size.outWidth / (double) size.outHeight, 0.02);

        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        String cover = ((DataImageView) editor.findViewById(R.id.cover_image)).getAbsolutePath();
// The editor's cover is the backup copy of the cropped file, at the path photoBackupPath gives for
// it.
assertEquals(PhotoBackupAction.getInstance().photoBackupPath(cropped), cover);
    }

    @Test
    public void imageBlockCropButtonCropsThePictureAtTheChosenRatio() {
        EditorActivity editor = editorWith(photo);

        // Clicking the block first shows its controls, then its crop button starts CropActivity
        // for a result.
        ImageSpanView block = imageBlocksOf(editor).get(0);
        block.performClick();
        block.findViewById(R.id.note_image_crop).performClick();
        ShadowActivity.IntentForResult crop = shadowOf(editor).getNextStartedActivityForResult();
        CropActivity cropper = Robolectric.buildActivity(CropActivity.class, crop.intent).setup().get();
        RecyclerView ratios = cropper.findViewById(R.id.act_crop_ratio);
        assertEquals(View.VISIBLE, ratios.getVisibility());
        // The first ratio in the list; the assertion below shows it is 16:9.
        ratios.getChildAt(0).performClick();
        cropper.findViewById(R.id.act_crop_finish).performClick();
        shadowOf(editor).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());

        String shown = imagesOf(editor).get(0);
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(shown, size);
        assertEquals(16 / 9.0, size.outWidth / (double) size.outHeight, 0.02);
    }

    @Test
    public void offWifiThePresetCoversAreNotDownloaded() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class).setup().get();
        editor.findViewById(R.id.act_editor_cover_container).performClick();
        PhotoPickActivity picker = Robolectric.buildActivity(PhotoPickActivity.class,
                shadowOf(editor).getNextStartedActivityForResult().intent).setup().get();
        GridView grid = picker.findViewById(R.id.gridView);
        // Waits for the album grid to show the photo and for "network_cover" to be saved as "[]",
        // an empty preset list.
        Host.waitUntil(() -> grid.getCount() == 1 && photo.equals(grid.getItemAtPosition(0))
                && "[]".equals(Setting.getInstance().loadString("network_cover")));
        picker.findViewById(R.id.act_pp_cover).performClick();
        // The cover tab is empty: this article has no pictures, and no presets were fetched.
        assertEquals(0, grid.getCount());
        // The preset file was never downloaded.
        assertTrue(!new File(PhotoBackupAction.Photo_Backup_Dir, "cover-sea").exists());
    }
}
