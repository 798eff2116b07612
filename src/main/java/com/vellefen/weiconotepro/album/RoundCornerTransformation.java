/*
 * Rounds the corners of Glide images. The output bitmap is always the source's own size, ignoring
 * outWidth and outHeight, and the source is painted through a shader clipped by one rounded
 * rectangle. The radius is fixed in pixels when the transformation is built.
 */
package com.vellefen.weiconotepro.album;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Draws the image with rounded corners of a fixed 4dp radius. The corners outside the curve are
 * transparent.
 */
public class RoundCornerTransformation extends BitmapTransformation {

    private static final int RADIUS_DP = 4;

    private final float mRadius;

    public RoundCornerTransformation(Context context) {
        super(context);
        // Converts dp to pixels once; for example, a density of 2.0 gives 8 px.
        mRadius = RADIUS_DP * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        int width = source.getWidth();
        int height = source.getHeight();
        // Reuses a pooled bitmap of the same size and format when Glide has one; otherwise a new
        // one is allocated.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        Canvas canvas = new Canvas(result);
        // The rectangle covers the whole bitmap, so only the four corner areas stay transparent.
        canvas.drawRoundRect(new RectF(0, 0, width, height), mRadius, mRadius, paint);
        return result;
    }

    @Override
    public String getId() {
        // Glide uses this id as a cache key, so it includes the pixel radius, for example
        // "RoundCornerTransformation(radius=8.0)".
        return "RoundCornerTransformation(radius=" + mRadius + ")";
    }
}
