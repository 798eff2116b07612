package com.vellefen.weiconotepro.base;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import com.vellefen.weiconotepro.Constant;
import com.vellefen.weiconotepro.base.utils.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Decoding helpers that also work where a content Uri has no readable file path (Android Q and
 * later): such images are copied into the temp photo folder first.
 */
public class BitmapUtil4Q {

    public static boolean checkBitmap(String path) {
        return BitmapUtil.checkBitmap(path);
    }

    /**
     * Decodes the file sampled down by a power of two, keeping both sides at least reqWidth and
     * reqHeight. A bound of 0 or less leaves that side free, e.g. (path, screenWidth, 0) bounds
     * the width only. The result is turned upright by its EXIF orientation. Null for a null path,
     * an undecodable file, or when memory runs out.
     */
    public static Bitmap decodeBitmapFromPath(String path, int reqWidth, int reqHeight) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                return null;
            }
            int degree = readDegree(path);
            // A rotated image is bounded by its upright size.
            int width = degree % 180 == 0 ? options.outWidth : options.outHeight;
            int height = degree % 180 == 0 ? options.outHeight : options.outWidth;
            int sample = 1;
            if (reqWidth > 0 || reqHeight > 0) {
                while ((reqWidth <= 0 || width / (sample * 2) >= reqWidth)
                        && (reqHeight <= 0 || height / (sample * 2) >= reqHeight)) {
                    sample *= 2;
                }
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap == null || degree == 0) {
                return bitmap;
            }
            Matrix matrix = new Matrix();
            matrix.postRotate(degree);
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            if (rotated != bitmap) {
                bitmap.recycle();
            }
            return rotated;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }

    private static int readDegree(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * The file path of an image Uri: a file Uri gives its own path, a MediaStore Uri gives its
     * data column when that file is readable, and any other Uri is copied into
     * Constant.PHOTO_TEMP_PATH. Null when the image cannot be read.
     */
    public static String getImagePath(Uri uri, Context context) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver()
                    .query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).canRead()) {
                    return path;
                }
            }
        } catch (Exception e) {
            // Some providers have no data column; the stream copy below still works for them.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        File file = new File(Constant.PHOTO_TEMP_PATH, FileUtil.generateFileNameByTime());
        file.getParentFile().mkdirs();
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return file.getPath();
        } catch (Exception e) {
            e.printStackTrace();
            file.delete();
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException ignored) {
            }
        }
    }
}
