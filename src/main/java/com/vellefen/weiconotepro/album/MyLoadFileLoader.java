/*
 * Loads images into ImageViews in two ways. One delegates to Glide with optional round corners and
 * center crop. The other decodes a local file into a square thumbnail on the shared application
 * thread pool and posts it to the main thread. It keeps decoded thumbnails in a small in-memory
 * cache keyed by path and size, and uses the view's tag to discard results meant for a view that
 * has since been given another path.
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

public class MyLoadFileLoader {

    private final LruCache<String,Bitmap> cache;
    private final ExecutorService threadPool;
    private static MyLoadFileLoader instance=new MyLoadFileLoader();

    private MyLoadFileLoader(){

        threadPool=WApplication.cThreadPool;
        // With no size override, the LruCache counts entries, so it holds at most 50 thumbnails
        // whatever their byte size.
        cache=new LruCache<>(50);
    }

    public static MyLoadFileLoader getInstance(){

        return instance;
    }


    public void loadByGlide(String url,int placeHolder,ImageView view){

        // Uses the application context, with no round corners and no center crop.
        loadByGlide(WApplication.getContext(),url,placeHolder,view,false,false);
    }

    public void loadByGlide(Activity activity,String url,int placeHolder,ImageView view){

        loadByGlide(activity,url,placeHolder,view,false,false);
    }

    public void loadByGlide(Context aContext,String url,int aPlaceholder,ImageView aImageView,boolean aRoundCorner,boolean aCenterCrop){

        DrawableRequestBuilder<String> builder=Glide.with(aContext)
                .load(url)
                .placeholder(aPlaceholder);

        if(aRoundCorner){
            builder=builder.bitmapTransform(new RoundCornerTransformation(aContext));
        }

        if(aCenterCrop){

            builder=builder.centerCrop();
        }

        builder.into(aImageView);
    }

    public void load(final String aPath,final int aSize,int aResId,final ImageView aImageView){

        // The tag records which path this view currently wants, an empty one too; the main-thread
        // callback checks it before applying a bitmap.
        aImageView.setTag(aPath);

        // An empty path never decodes; the view gets the resource only when aResId is positive,
        // otherwise it keeps its current image.
        if(TextUtils.isEmpty(aPath)){

            if(aResId>0){

                aImageView.setImageResource(aResId);
            }

            return ;
        }

        // The key joins path and size, so "/a.jpg" at 120 is cached as "/a.jpg@120", apart from
        // the same file at 240.
        final Bitmap cacheBitmap=cache.get(aPath+"@"+aSize);
        if(cacheBitmap!=null){

            aImageView.setImageBitmap(cacheBitmap);

        } else {

            if(aResId>0){
                aImageView.setImageResource(aResId);
            }

            // A one-slot array lets the worker hand its bitmap to the main-thread callback, since
            // both capture only final locals.
            final Bitmap[] bitmaps=new Bitmap[1];

            final Handler handler=new Handler(Looper.getMainLooper(),new Handler.Callback(){
                @Override
                public boolean handleMessage(Message msg) {

                    // Only apply if the view was not reused for another path meanwhile
                    if(aPath.equals(aImageView.getTag())){

                        if(bitmaps[0]!=null)
                            aImageView.setImageBitmap(bitmaps[0]);
                    }

                    return false;
                }
            });

            threadPool.submit(new Runnable(){

                @Override
                public void run() {

                    // The file is first decoded within 200x200, then cropped and scaled to an
                    // aSize square, so sizes above 200 are upscaled.
                    Bitmap bitmap=BitmapUtil4Q.decodeBitmapFromPath(aPath,200,200);
                    bitmap=ThumbnailUtils.extractThumbnail(bitmap,aSize,aSize);
                    // A null or zero-width result ends the task with no message, so the view keeps
                    // its placeholder and nothing is cached.
                    if(bitmap==null||bitmap.getWidth()<=0)
                        return;
                    bitmaps[0]=bitmap;
                    handler.sendEmptyMessage(0);

                    cache.put(aPath+"@"+aSize,bitmap);
                }
            });
        }
    }
}
