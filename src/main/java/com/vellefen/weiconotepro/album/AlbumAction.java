/*
 * Scans the device's external MediaStore images on a pool thread, groups their file paths by
 * album, and hands the result to AlbumStore, which then notifies listeners. The query sorts newest
 * first, so each album's list and the all-photos list keep that order. Album names are listed in
 * the order they are first met, after the all-photos name.
 */
package com.vellefen.weiconotepro.album;

import android.app.Activity;
import android.database.Cursor;
import android.provider.MediaStore;

import com.vellefen.weiconotepro.R;
import com.vellefen.weiconotepro.WApplication;
import com.vellefen.weiconotepro.base.utils.LogUtil;
import com.vellefen.weiconotepro.base.utils.StringUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AlbumAction {

    private static AlbumAction instance = new AlbumAction();

    private AlbumAction() {
    }

    public static AlbumAction getInstance() {
        return instance;
    }

    /**
     * Returns at once; the result arrives only through AlbumStore's update event. When isCover is
     * false, the literal "CAMERA_PATH" entry comes first in the all-photos list, ahead of every
     * photo path.
     */
    public void loadNew(final Activity aActivity, final boolean isCover) {
        WApplication.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                _loadNew(aActivity, isCover);
            }
        });
    }

    private void _loadNew(Activity aActivity, boolean isCover) {
        List<String> albumNameSorted = new ArrayList<>();
        albumNameSorted.add(aActivity.getString(R.string.all_photo));
        List<String> allPhoto = new ArrayList<>();
        if (!isCover) {
            allPhoto.add("CAMERA_PATH");
        }
        Map<String, List<String>> albumMap = new LinkedHashMap<>();
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        String selection = "";
        String[] selectionArgs = null;

        Cursor mImageExternalCursor = aActivity.managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, MediaStore.Images.ImageColumns.DATE_ADDED + " DESC");
        try {
            while (mImageExternalCursor.moveToNext()) {
                String id = mImageExternalCursor.getString(0);
                String path = mImageExternalCursor.getString(1);
                String albumName = mImageExternalCursor.getString(2);
                // Empty paths and paths ending in "gif" or "GIF" are skipped. A failure during the
                // scan ends it, and whatever was collected up to then is still published.
                if (!StringUtil.isEmpty(path) && !path.endsWith("gif") && !path.endsWith("GIF")) {
                    // Example: rows a.jpg in Camera, b.gif, c.jpg in Screenshots and d.jpg in
                    // Camera give the names [all photos, Camera, Screenshots], with Camera holding
                    // [a, d] and Screenshots holding [c].
                    List<String> group = albumMap.get(albumName);
                    if (group == null) {
                        group = new ArrayList<>();
                        albumMap.put(albumName, group);
                        albumNameSorted.add(albumName);
                    }
                    allPhoto.add(path);
                    group.add(path);
                }
            }
        } catch (Throwable e) {
        }
        albumMap.put(aActivity.getString(R.string.all_photo), allPhoto);
        LogUtil.d("allPhoto " + allPhoto);
        AlbumStore.getInstance().update(albumNameSorted, allPhoto, albumMap);
    }
}
