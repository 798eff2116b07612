package com.vellefen.weiconotepro.base;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes bitmaps to files and checks whether a file holds a decodable image.
 */
public class BitmapUtil {

    private static final int JPEG_QUALITY = 90;

    /**
     * Reads only the image header, so no pixels are loaded. False for null, missing or
     * undecodable files.
     */
    public static boolean checkBitmap(String path) {
        if (path == null || !new File(path).isFile()) {
            return false;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options.outWidth > 0 && options.outHeight > 0;
    }

    /**
     * Writes the bitmap as a JPEG into file, creating its folder when needed. A null bitmap writes
     * nothing, and a write failure is only logged.
     */
    public static void storeImage(Bitmap bitmap, File file) {
        if (bitmap == null) {
            return;
        }
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Same as storeImage, then recycles the bitmap, which must not be used afterwards.
     */
    public static void storeImageAndRecycle(Bitmap bitmap, File file) {
        if (bitmap == null) {
            return;
        }
        storeImage(bitmap, file);
        bitmap.recycle();
    }
}
