/*
 * Helpers that act as a user's finger on the photo picker's grid and dialogs, and that read back
 * what the editor holds. A grid tap scrolls the cell into view if needed, sends a down and a
 * cancel touch at a relative point inside the cell, then performs the item click on the grid. The
 * cell's own views therefore see where the touch landed, while the click itself comes from the
 * grid. Pictures are inserted into the editor by answering the album button's request with a
 * selectedPhotos array. Image blocks are collected by a depth-first walk of the editor view tree,
 * which yields them top to bottom.
 */
package com.vellefen.weiconotepro.testing;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import com.vellefen.weiconotepro.R;
import com.vellefen.weiconotepro.cache.PhotoBackupAction;
import com.vellefen.weiconotepro.editor.EditorActivity;
import com.vellefen.weiconotepro.editor.ImageSpanView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/** What a user does on the picture screens: taps on grid cells, and what the editor shows. */
public final class Pictures {

    /**
     * No instances; every helper is static and keeps no state of its own.
     */
    private Pictures() {
    }

    /** A tap on a cell's check corner (bottom right). */
    public static void tapCheck(GridView grid, int position) {
        // 0.9 of the width and height lands in the bottom right, for example at (90, 90) in a 100
        // x 100 cell.
        tap(grid, position, 0.9f);
    }

    /** A tap on the middle of the picture. */
    public static void tapPicture(GridView grid, int position) {
        // 0.3 of each side stays well away from the check corner, so the tap counts as a tap on
        // the picture.
        tap(grid, position, 0.3f);
    }

    private static void tap(GridView grid, int position, float at) {
        // A cell outside the visible range has no child view, so setSelection scrolls it in and
        // 100 ms of looper time lets the grid lay it out.
        if (position < grid.getFirstVisiblePosition() || position > grid.getLastVisiblePosition()) {
            grid.setSelection(position);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        // Children are indexed from the first visible position; for example, position 7 with first
        // visible 4 is child 3.
        View cell = grid.getChildAt(position - grid.getFirstVisiblePosition());
        long now = SystemClock.uptimeMillis();
        cell.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, cell.getWidth() * at, cell.getHeight() * at, 0));
        // The cancel closes the gesture after the cell has recorded where it was touched; the
        // click comes next, from the grid.
        cell.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, cell.getWidth() * at, cell.getHeight() * at, 0));
        grid.performItemClick(cell, position, grid.getItemIdAtPosition(position));
    }

    /** Chooses the item with this text in the dialog on screen. */
    public static void chooseInDialog(String text) {
        // The latest dialog must be a MaterialDialog whose custom view is a ListView, otherwise
        // the cast throws.
        ListView list = (ListView) ((MaterialDialog) ShadowDialog.getLatestDialog()).getCustomView();
        for (int i = 0; i < list.getCount(); i++) {
            // Items are matched by toString, and the first match wins.
            if (text.equals(list.getItemAtPosition(i).toString())) {
                // A real row view from the adapter is passed in, and the position is also used as
                // the id.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        // If no item matches, the test fails here.
        throw new AssertionError("no item " + text);
    }

    /** The dialog's positive button. */
    public static void confirmDialog() {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
    }

    public static void onNextPress(Activity picker) {
        // Presses the picker's finish button.
        picker.findViewById(R.id.act_photo_finish).performClick();
    }

    /**
     * Returns every adapter item in order, so whole contents can be compared at once.
     */
    public static List<Object> items(Adapter adapter) {
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            items.add(adapter.getItem(i));
        }
        return items;
    }

    /** The pictures of the editor's image blocks, top to bottom. */
    public static List<String> imagesOf(Activity editor) {
        List<String> paths = new ArrayList<>();
        for (ImageSpanView block : imageBlocksOf(editor)) {
            paths.add(block.getImagePath());
        }
        return paths;
    }

    /** A new article with the picture inserted through the editor's album button. */
    public static EditorActivity editorWith(String picture) {
        // Built with no extras, so the editor opens a plain new article.
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class).setup().get();
        insert(editor, picture);
        return editor;
    }

    /** The picture inserted through the editor's album button, where the cursor is. */
    public static void insert(EditorActivity editor, String picture) {
        editor.findViewById(R.id.act_editor_album).performClick();
        // The album button starts an activity for a result; the test answers it with RESULT_OK and
        // a single path.
        ShadowActivity.IntentForResult insert = shadowOf(editor).getNextStartedActivityForResult();
        shadowOf(editor).receiveResult(insert.intent, Activity.RESULT_OK, new Intent().putExtra("selectedPhotos", new String[]{picture}));
        // Runs what the result posted, so the image block exists by the time this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static List<ImageSpanView> imageBlocksOf(Activity editor) {
        List<ImageSpanView> blocks = new ArrayList<>();
        // Only blocks under act_editor_editor count.
        collect(editor.findViewById(R.id.act_editor_editor), blocks);
        return blocks;
    }

    /** Where the editor keeps its copies of the given pictures. */
    public static List<String> backups(List<String> paths) {
        List<String> copies = new ArrayList<>();
        for (String path : paths) {
            // Each path comes from PhotoBackupAction itself, so the list matches where the editor
            // puts its copies.
            copies.add(PhotoBackupAction.getInstance().photoBackupPath(path));
        }
        return copies;
    }

    private static void collect(View view, List<ImageSpanView> blocks) {
        // An ImageSpanView is taken whole, and its own children are not searched.
        if (view instanceof ImageSpanView) {
            blocks.add((ImageSpanView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), blocks);
            }
        }
    }
}
