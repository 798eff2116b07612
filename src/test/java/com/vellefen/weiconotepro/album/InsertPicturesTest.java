/*
 * Tests the picture picker in photo mode and how picked pictures enter the editor. setUp fills the
 * test gallery with ten camera JPEGs, a GIF, a PNG screenshot and a zero-sized JPEG in Download.
 * The first test checks the grid and album list, the selection limits, the preview, the insert
 * order and that the pictures survive saving. The second starts from 22 pictures and shows the
 * picker capped at the 8 left of 30. The third places two pictures after the end of a text line.
 */
package com.vellefen.weiconotepro.album;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.vellefen.weiconotepro.R;
import com.vellefen.weiconotepro.cache.ArticleStore;
import com.vellefen.weiconotepro.editor.EditorActivity;
import com.vellefen.weiconotepro.editor.ImageSpanView;
import com.vellefen.weiconotepro.editor.Screens;
import com.vellefen.weiconotepro.testing.Gallery;
import com.vellefen.weiconotepro.testing.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.vellefen.weiconotepro.testing.Pictures.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InsertPicturesTest {

    /**
     * The ten camera paths, last-added first; this matches the grid, where photos.get(0) sits at
     * position 1, after the camera cell.
     */
    private final List<String> photos = new ArrayList<>();
    private String broken;

    @Before
    public void setUp() throws Exception {
        Host.server();
        Host.grantStorage();
        Gallery.install();
        for (int i = 0; i < 10; i++) {
            // add(0, …) puts each new photo at the front of the list.
            photos.add(0, Gallery.add("Camera", "p" + i + ".jpg", 400 + i, 300, 1000 + i));
        }
        Gallery.add("Camera", "anim.gif", 50, 50, 3000);
        Gallery.add("Screenshots", "s0.png", 300, 600, 500);
        // A zero-sized picture; it ends up in the last grid cell, position 12.
        broken = Gallery.add("Download", "broken.txt.jpg", 0, 0, 100);
    }

    @Test
    public void albumButtonPicksPreviewsAndInsertsPicturesThatStayInTheDraft() {
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class).setup().get();
        editor.findViewById(R.id.act_editor_album).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals("photo", pick.intent.getStringExtra("mode"));
        PhotoPickActivity picker = Robolectric.buildActivity(PhotoPickActivity.class, pick.intent).setup().get();
        GridView grid = picker.findViewById(R.id.gridView);
        // 13 cells: the camera cell, ten camera photos, the screenshot and the broken picture; the
        // GIF is left out.
        Host.waitUntil(() -> grid.getCount() == 13);

        // the camera cell, then the newest first; GIFs left out; "所有照片" leads the albums
        ListAdapter albums = ((android.widget.ListView) picker.findViewById(R.id.album_list)).getAdapter();
        assertEquals(Arrays.asList("所有照片", "Camera", "Screenshots", "Download"), items(albums));
        assertEquals(photos.get(0), grid.getItemAtPosition(1));
        assertFalse(items(grid.getAdapter()).toString().contains("anim.gif"));

        // Pressing next with nothing selected shows a toast instead of returning.
        onNextPress(picker);
        assertEquals("没有选中图片", ShadowToast.getTextOfLatestToast());
        // Tapping the broken picture shows the photo_error toast and selects nothing.
        tapCheck(grid, 12);
        assertEquals(picker.getString(R.string.photo_error), ShadowToast.getTextOfLatestToast());
        // Positions 1 to 9 select photos 0 to 8, nine in all.
        for (int i = 1; i <= 9; i++) {
            tapCheck(grid, i);
        }
        assertEquals("9", ((TextView) picker.findViewById(R.id.act_photo_count)).getText().toString());
        // A tenth selection shows the max_image_size toast.
        tapCheck(grid, 10);
        assertEquals(picker.getString(R.string.max_image_size), ShadowToast.getTextOfLatestToast());
        // Unticking position 9 drops photos.get(8), leaving eight selected.
        tapCheck(grid, 9);

        // the preview opens on the tapped picture, pages on and toggles it
        tapPicture(grid, 2);
        ShadowActivity.IntentForResult pre = shadowOf(picker).getNextStartedActivityForResult();
        PhotoPreActivity preview = Robolectric.buildActivity(PhotoPreActivity.class, pre.intent).setup().get();
        // The preview counts all 13 cells and numbers from 1, so grid position 2 shows "3/13".
        assertEquals("3/13", ((TextView) preview.findViewById(R.id.act_numTitle)).getText().toString());
        ((ViewPager) preview.findViewById(R.id.photoVp)).setCurrentItem(10);
        assertEquals("11/13", ((TextView) preview.findViewById(R.id.act_numTitle)).getText().toString());
        // Page 10 is grid position 10, photos.get(9); the use button adds it as the ninth
        // selection.
        preview.findViewById(R.id.act_preview_use).performClick();
        preview.findViewById(R.id.pre_photo_finish).performClick();
        assertTrue(preview.isFinishing());
        shadowOf(picker).receiveResult(pre.intent, Activity.RESULT_OK, shadowOf(preview).getResultIntent());

        assertTrue(picker.isFinishing());
        String[] chosen = shadowOf(picker).getResultIntent().getStringArrayExtra("selectedPhotos");
        // Selection order is kept: photos 0 to 7, then photos 9.
        List<String> expected = new ArrayList<>(photos.subList(0, 8));
        expected.add(photos.get(9));
        assertEquals(expected, Arrays.asList(chosen));
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // The editor holds backup copies of the nine pictures, in the same order.
        assertEquals(backups(expected), imagesOf(editor));

        // saved and opened again, the pictures are still there
        editor.findViewById(R.id.act_editor_finish).performClick();
        String id = ArticleStore.getInstance().getOrderedArticle().get(0).getId();
        EditorActivity again = Robolectric.buildActivity(EditorActivity.class,
                new Intent().putExtra("draftId", id)).setup().get();
        Host.waitUntil(() -> imagesOf(again).size() == 9);
        assertEquals(imagesOf(editor), imagesOf(again));
    }

    @Test
    public void anArticleNearThirtyPicturesCapsTheChoiceAtWhatIsLeft() {
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class).setup().get();
        editor.findViewById(R.id.act_editor_album).performClick();
        ShadowActivity.IntentForResult first = shadowOf(editor).getNextStartedActivityForResult();
        List<String> many = new ArrayList<>(photos);
        many.addAll(photos);
        // 10 + 10 + 2 = 22 paths, repeats included.
        many.addAll(photos.subList(0, 2));
        shadowOf(editor).receiveResult(first.intent, Activity.RESULT_OK, new Intent().putExtra("selectedPhotos", many.toArray(new String[0])));
        assertEquals(22, imagesOf(editor).size());

        editor.findViewById(R.id.act_editor_album).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        // 30 minus the 22 already in the article gives the size extra of 8.
        assertEquals(8, pick.intent.getIntExtra("size", 0));
        PhotoPickActivity picker = Robolectric.buildActivity(PhotoPickActivity.class, pick.intent).setup().get();
        GridView grid = picker.findViewById(R.id.gridView);
        Host.waitUntil(() -> grid.getCount() == 13 && photos.get(0).equals(grid.getItemAtPosition(1)));
        // Nine taps select only eight; the ninth shows the max_image_count toast.
        for (int i = 1; i <= 9; i++) {
            tapCheck(grid, i);
        }
        assertEquals("8", ((TextView) picker.findViewById(R.id.act_photo_count)).getText().toString());
        assertEquals(picker.getString(R.string.max_image_count), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void picturesInsertedAtTheEndOfALineGoBelowIt() {
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class).setup().get();
        // After a line break goes into the first text and the editor settles, the second text gets
        // its own line.
        Screens.focus(editor, 0, 0, 0).getText().insert(0, "甲\n");
        Screens.idle();
        Screens.focus(editor, 1, 0, 0).getText().insert(0, "乙");
        // Returns focus to the first line at offset 1, just after its only character.
        Screens.focus(editor, 0, 1, 1);
        editor.findViewById(R.id.act_editor_album).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putExtra("selectedPhotos", new String[]{photos.get(0), photos.get(1)}));
        // The first line stays at block 0, pictures land at blocks 1 and 3, and the second line
        // moves down to block 4.
        List<View> blocks = Screens.blocks(editor);
        assertEquals("甲", Screens.line(editor, 0));
        assertTrue(blocks.get(1) instanceof ImageSpanView && blocks.get(3) instanceof ImageSpanView);
        assertEquals("乙", Screens.line(editor, 4));
    }
}
