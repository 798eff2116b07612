/*
 * Checks two ways a picture reaches the editor through the photo picker, replacing an existing
 * image block and taking a photo with the camera, and the case where camera permission is missing.
 * setUp adds two camera photos to the gallery, and the picker helper returns only once the grid
 * shows three items with the second photo at position 1. Each test builds the picker from the
 * intent the editor recorded and hands the picker's result intent back to the editor with
 * receiveResult, and the images in the editor are then compared with the expected backups.
 */
package com.vellefen.weiconotepro.album;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.GridView;

import com.vellefen.weiconotepro.Constant;
import com.vellefen.weiconotepro.R;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import static com.vellefen.weiconotepro.testing.Pictures.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReplaceAndCameraTest {

    /**
     * Paths of the two gallery photos; second is expected at grid position 1 of the picker.
     */
    private String first;
    private String second;

    @Before
    public void setUp() throws Exception {
        Host.server();
        Host.grantStorage();
        Gallery.install();
        first = Gallery.add("Camera", "p0.jpg", 400, 300, 1000);
        second = Gallery.add("Camera", "p1.jpg", 300, 400, 2000);
    }

    /** Opens the picker the editor asked for, once it shows this test's gallery. */
    private PhotoPickActivity picker(ShadowActivity.IntentForResult pick) {
        PhotoPickActivity picker = Robolectric.buildActivity(PhotoPickActivity.class, pick.intent).setup().get();
        GridView grid = picker.findViewById(R.id.gridView);
        // Three items is one more than the photos added in setUp; waiting on both the count and
        // position 1 keeps taps off a grid that is still loading.
        Host.waitUntil(() -> grid.getCount() == 3 && second.equals(grid.getItemAtPosition(1)));
        return picker;
    }

    @Test
    public void replacePictureTakesThePickersFirstTap() {
        EditorActivity editor = editorWith(first);
        ImageSpanView block = imageBlocksOf(editor).get(0);
        block.performClick();
        block.findViewById(R.id.note_image_change).performClick();
        chooseInDialog("替换图片");
        // The replace choice opens the picker in "photo_change" mode.
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals("photo_change", pick.intent.getStringExtra("mode"));

        PhotoPickActivity picker = picker(pick);
        GridView grid = picker.findViewById(R.id.gridView);
        // A single tap on position 1 finishes the picker at once, with no confirm step.
        tapPicture(grid, 1);
        assertTrue(picker.isFinishing());
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // The editor now holds only the second photo's backup, so the old image was replaced, not
        // kept beside the new one.
        assertEquals(backups(Arrays.asList(second)), imagesOf(editor));
    }

    @Test
    public void cameraButtonAddsTheTakenPhoto() throws Exception {
        // CAMERA is granted before the editor and picker exist; the last test leaves it out and
        // gets the refusal toast as soon as the picker opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class).setup().get();
        editor.findViewById(R.id.act_editor_album).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        PhotoPickActivity picker = picker(pick);
        picker.findViewById(R.id.act_pp_camera).performClick();

        // the camera app: writes the photo where it was asked to and answers OK
        ShadowActivity.IntentForResult camera = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Only the folder is checked: the camera must be asked to write under PHOTO_TEMP_PATH,
        // whatever the file name.
        assertEquals(new File(Constant.PHOTO_TEMP_PATH).getPath(), new File(output.getPath()).getParent());
        // The folder may not exist yet, so it is made before FileOutputStream opens the file.
        new File(output.getPath()).getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The camera answers with a null intent, so the picker has to find the photo at the path
        // it chose itself.
        shadowOf(picker).receiveResult(camera.intent, Activity.RESULT_OK, null);

        assertTrue(picker.isFinishing());
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // The taken photo becomes the editor's only image, by way of its backup copy.
        assertEquals(backups(Arrays.asList(output.getPath())), imagesOf(editor));
    }

    @Test
    public void withoutCameraPermissionTheCameraIsNotOpened() {
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class).setup().get();
        editor.findViewById(R.id.act_editor_album).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        PhotoPickActivity picker = picker(pick);
        // Opening the picker without the grant already shows this toast.
        assertEquals("相机授权失败", ShadowToast.getTextOfLatestToast());
        picker.findViewById(R.id.act_pp_camera).performClick();
        assertEquals("请授予应用相机授权", ShadowToast.getTextOfLatestToast());
        // Nothing was started for a result, so no camera intent was sent.
        assertNull(shadowOf(picker).getNextStartedActivityForResult());
    }
}
