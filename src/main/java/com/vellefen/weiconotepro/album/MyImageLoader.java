/*
 * Loads images into ImageViews in two ways: loadByGlide builds a Glide request with an optional
 * placeholder and a circle or center crop, while load decodes a local file into a square thumbnail
 * on a worker thread. The worker hands the thumbnail to the main thread and stores it in the
 * shared LRU cache, so a later load of the same path and size is served at once. The view's tag
 * holds the requested path and is the only link between a finished decode and the view it may
 * still be shown in.
 */
package com.vellefen.weiconotepro.album;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.vellefen.weiconotepro.WApplication;
import com.vellefen.weiconotepro.base.BitmapUtil4Q;

import java.util.concurrent.ExecutorService;

/**
 * Process-wide singleton. Glide loads are passed straight through, while load() decodes thumbnails
 * on the app thread pool and keeps up to 50 of them, counted by entry and keyed by path and size,
 * in an LRU cache.
 */
public class MyImageLoader {

    /**
     * Built eagerly when the class is first touched, so the thread pool below is read from
     * WApplication at that moment and must already be available.
     */
    private static MyImageLoader instance = new MyImageLoader();

    private final ExecutorService threadPool = WApplication.getThreadPool();

    /**
     * 缓存Bitmap
     */
    private final LruCache<String, Bitmap> cache = new LruCache<>(50);

    private MyImageLoader() {

    }

    public static MyImageLoader getInstance() {
        return instance;
    }

    public void loadByGlide(String url, int placeHolderResId, ImageView imageView) {
        loadByGlide(WApplication.getContext(), url, placeHolderResId, imageView, false, false);
    }

    public void loadByGlide(Activity activity, String url, int placeHolderResId, ImageView imageView) {
        loadByGlide(activity, url, placeHolderResId, imageView, false, false);
    }

    /**
     * Round corner wins over center crop: with both flags set, only CropCircleTransformation is
     * applied. A placeholder id of 0 or less means no placeholder.
     */
    public void loadByGlide(Context aContext, String url, int placeHolderResId, ImageView imageView,
                            boolean withRoundCorner, boolean centerCrop) {
        DrawableRequestBuilder<String> builder = Glide.with(aContext)
                .load(url);
        if (placeHolderResId > 0) {
            builder.placeholder(placeHolderResId);
        }
        if (withRoundCorner) {
            builder = builder.bitmapTransform(new CropCircleTransformation(aContext));
        }
        if (!withRoundCorner && centerCrop) {
            builder = builder.centerCrop();
        }

        builder.into(imageView);
    }
    
    /**
     * An empty path shows aResId when it is positive and returns without starting a load; its tag
     * drops a late result for the path the view showed before.
     */
    public void load(final String aPath, final int aSize, final int aResId,
                     final ImageView imageView) {
        // 给ImageView设置一个Tag,保证异步加载Image时不会乱序
        imageView.setTag(aPath);
        if (TextUtils.isEmpty(aPath)) {
            if(aResId > 0) {
                imageView.setImageResource(aResId);
            }
            return;
        }
        // 从缓存中取出对应的图片
        final Bitmap[] bitmaps = new Bitmap[1];
        // The key joins path and size, e.g. "/sdcard/a.jpg@120", so the same file at two sizes
        // takes two cache entries.
        Bitmap bitmap = cache.get(aPath + "@" + aSize);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            return;
        } else if (aResId > 0) {
            // 如果该图片对应的缓存不存在则返回默认的缩略图
            imageView.setImageResource(aResId);
        }
        // Bound to the main looper so the bitmap is set on the UI thread; the worker passes its
        // result through the one-slot array, not through the message.
        final Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // 将加载的图片设置到对应的ImageView。解决Adapter的"重影"问题
                if (aPath.equals(imageView.getTag()) && bitmaps[0] != null) {
                    imageView.setImageBitmap(bitmaps[0]);
                }
                return false;
            }
        });
        // 开启异步线程加载图片
        threadPool.submit(new Runnable() {
            @Override
            public void run() {
                Bitmap temp;
                // The file is decoded with 200 by 200 as its target, and extractThumbnail then
                // crops the centre and scales it to an aSize by aSize square.
                Bitmap bmp = BitmapUtil4Q.decodeBitmapFromPath(aPath, 200, 200);
                temp = ThumbnailUtils.extractThumbnail(bmp, aSize, aSize);

                // A null or zero-width thumbnail is neither shown nor cached, so the placeholder,
                // or whatever the view held before, stays.
                if (temp != null && temp.getWidth() > 0) {
                    bitmaps[0] = temp;
                    handler.sendEmptyMessage(0);
                    // 保存到最近索引里
                    cache.put(aPath + "@" + aSize, temp);
                }
            }
        });
    }

}
