package com.vellefen.weiconotepro.crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Builder that opens CropActivity for one image, in the shape of the uCrop library's API.
 * The source and destination are file Uris; the result of request REQUEST_CROP carries the
 * cropped file, read with getOutput.
 */
public class UCrop {

    /**
     * EditorActivity handles this request code as a literal 69.
     */
    public static final int REQUEST_CROP = 69;

    /**
     * The file CropActivity writes the crop to.
     */
    public static final String EXTRA_OUTPUT_PATH = "crop_output";

    private final Uri mSource;
    private final Uri mDestination;
    private float mRatioX;
    private float mRatioY;

    private UCrop(Uri source, Uri destination) {
        mSource = source;
        mDestination = destination;
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    /**
     * CropActivity can lock only 16:9 (its cover mode). Without a ratio, or with another one, the
     * user picks the ratio from its ratio bar.
     */
    public UCrop withAspectRatio(float x, float y) {
        mRatioX = x;
        mRatioY = y;
        return this;
    }

    public UCrop withOptions(Options options) {
        return this;
    }

    public void start(Activity activity) {
        Intent intent = new Intent(activity, CropActivity.class);
        intent.putExtra("crop_path", mSource.getPath());
        intent.putExtra(EXTRA_OUTPUT_PATH, mDestination.getPath());
        if (mRatioY > 0 && mRatioX * 9 == mRatioY * 16) {
            intent.putExtra("crop_type", "crop_type_cover");
        }
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    /**
     * The cropped file of a REQUEST_CROP result, or null when the result has none.
     */
    public static Uri getOutput(Intent result) {
        String path = result.getStringExtra("crop_path");
        return path == null ? null : Uri.fromFile(new File(path));
    }

    /**
     * uCrop's crop options. CropActivity's cropper has one fixed set of gestures (moving and
     * resizing the crop frame), so the options change nothing there.
     */
    public static class Options {

        /**
         * In uCrop each value is 0 (none), 1 (scale), 2 (rotate) or 3 (all).
         */
        public void setAllowedGestures(int tabScale, int tabRotate, int tabAspectRatio) {
        }
    }
}
