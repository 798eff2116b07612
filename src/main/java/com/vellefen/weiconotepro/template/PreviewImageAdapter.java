/*
 * Exports a saved article as one long image. loadDraft takes the article from ArticleStore,
 * renders it in the preview and switches the view to image output. Both buttons call save2Image.
 * It draws the whole layout into a bitmap, adds a watermark strip below it, draws each image span
 * at its on-screen offset, and writes the file into the photo temp folder. It then asks the media
 * scanner to index the file and either shares it or shows a toast. The last file path is kept so a
 * repeated share reuses it instead of exporting again.
 */
package com.vellefen.weiconotepro.template;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.vellefen.weiconotepro.Constant;
import com.vellefen.weiconotepro.R;
import com.vellefen.weiconotepro.base.ActivityHelper;
import com.vellefen.weiconotepro.base.AnalysisEvent;
import com.vellefen.weiconotepro.base.BitmapUtil;
import com.vellefen.weiconotepro.base.utils.FileUtil;
import com.vellefen.weiconotepro.base.utils.LogUtil;
import com.vellefen.weiconotepro.base.utils.ToastUtil;
import com.vellefen.weiconotepro.base.utils.Utils;
import com.vellefen.weiconotepro.cache.ArticleStore;
import com.vellefen.weiconotepro.editor.EditorDraft;
import com.vellefen.weiconotepro.editor.ImageSpanView;
import com.vellefen.weiconotepro.upload.RxUploadManager;

import java.io.File;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class PreviewImageAdapter implements IPreviewAdapter{

    private PreviewView mPreviewView;
    private EditorDraft mEditorDraft;
    /**
     * Created in the first pipeline step, used by the later steps, and recycled when the pipeline
     * completes or fails.
     */
    private Bitmap resultBitmap;
    private Activity mActivity;
    /**
     * Stays null until the first successful export, then holds the last written file.
     */
    private String outputPath;

    @Override
    public void loadDraft(PreviewView previewView, String draftId) {
        mEditorDraft = ArticleStore.getInstance().getArticle(draftId);
        mPreviewView = previewView;
        mPreviewView.fromTemplate(mEditorDraft);
        mPreviewView.output4Image();
    }

    @Override
    public void initListener(Activity me) {
        mActivity = me;
        TextView mMore = ButterKnife.findById(mActivity, R.id.act_preview_more);
        mMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save2Image("more");
                AnalysisEvent.onEvent(mActivity, "btn_preview_picture", "分享图片");
            }
        });

        TextView mSave = ButterKnife.findById(mActivity, R.id.act_preview_save);
        mSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save2Image("");
                AnalysisEvent.onEvent(mActivity, "btn_preview_picture", "保存图片");
            }
        });
    }

    private void save2Image(final String type) {
        // Only sharing reuses an existing export. Saving always renders a new file.
        if(FileUtil.exist(outputPath) && type.equals("more")){
            doShare();
        }else{
            // The view is scrolled to the top so an image span's screen position, minus the
            // container's, equals its offset in the full layout.
            mPreviewView.scrollTo(0,0);

            final int totalHeight = mPreviewView.getAllLayout().getHeight();

            // Narrow views (under 900 px) halve both limits. At width 720 the cap is 20000 px and
            // scaling starts at 2500 px. At width 1080 these are 40000 and 5000.
            int ratio = mPreviewView.getWidth() < 900 ? 2 : 1;
            if(totalHeight > 40000 / ratio){
                ToastUtil.showToastLong("正文内容过长！");
                return;
            }
            // Example: width 1080 and height 6000 exceed 5000, so the output is drawn at 0.8 size.
            final float scale = totalHeight < 5000 / ratio ? 1f : 0.8f;
            final Map<String,ImageSpanView> imageSpanMaps = mPreviewView.getImageSpanMap();

            // Only the container's vertical screen position is used later; image x positions are
            // used as they are.
            final int[] containLocation = new int[2];
            mPreviewView.getLocationOnScreen(containLocation);

            // The strip below the content is 60 dp of gap and then a 55 dp band holding the
            // divider and watermark.
            final int waterMarkContainerHeight = Utils.dip2px(55);
            final int waterMarkMarginTop = Utils.dip2px(60);
            final MaterialDialog dialog = ActivityHelper.getMDialogBuilder(mActivity).content("正在导出图片").progress(true, 0).show();

            // Everything before the delay runs on an IO thread because of subscribeOn. After a
            // one-second delay, the image-span drawing and file saving run on the main thread.
            Observable.just(scale)//初始化绘图对象
                .map(new Func1<Float, Canvas>() {
                    @Override
                    public Canvas call(Float scale) {
                        LogUtil.d(Thread.currentThread() == Looper.getMainLooper().getThread()? "当前进程主进程":"当前进程后台进程");
                        // The bitmap covers content plus gap plus band, all times scale, in
                        // RGB_565 (2 bytes per pixel). At width 1080, content 4000 px and 3 px per
                        // dp, that is 1080 × 4345 × 2 bytes, about 9.4 MB.
                        resultBitmap = Bitmap.createBitmap((int) (mPreviewView.getWidth()*scale), (int) ((totalHeight + waterMarkMarginTop + waterMarkContainerHeight)*scale), Bitmap.Config.RGB_565);
                        Canvas canvas = new Canvas(resultBitmap);
                        canvas.drawColor(Color.WHITE);
                        // After scaling, all later drawing uses unscaled layout coordinates and
                        // the canvas shrinks them.
                        canvas.scale(scale, scale);
                        mPreviewView.getAllLayout().draw(canvas);
                        return canvas;
                    }
                })
                .doOnNext(new Action1<Canvas>() {//画公共部分
                    @Override
                    public void call(Canvas canvas) {
                        final int waterMarkLeft = Utils.dip2px(10);
                        // This centres a watermark about 13 dp tall in the 55 dp band: (55 − 13) /
                        // 2 = 21 dp from the band's top.
                        final int waterMarkTop = (waterMarkContainerHeight - Utils.dip2px(13)) / 2;
                        // The canvas moves below the content to draw the divider 2 px into the gap
                        // and the watermark.
                        canvas.translate(0, totalHeight + waterMarkMarginTop);
                        Paint paint = new Paint();
                        paint.setColor(Color.parseColor("#e7e8e9"));
                        canvas.drawLine(0,2,mPreviewView.getWidth(),2, paint);
                        canvas.drawBitmap(BitmapFactory.decodeResource(mActivity.getResources(), R.mipmap.weiconote_watermark),waterMarkLeft,waterMarkTop,new Paint());
                        // Translating back restores the layout origin, which the image-span step
                        // relies on.
                        canvas.translate(0, - totalHeight - waterMarkMarginTop);
                    }
                })
                .delay(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<Canvas>() {
                    @Override
                    public void call(Canvas canvas) {
                        LogUtil.d(Thread.currentThread() == Looper.getMainLooper().getThread()? "当前进程主进程":"当前进程后台进程");
                        // Each span loads its full image, draws at its offset in the layout, then
                        // releases the image and recycles the loaded bitmap.
                        for (ImageSpanView imageSpanView : imageSpanMaps.values()) {
                            int[] imagePosition = new int[2];
                            imageSpanView.getLocationOnScreen(imagePosition);
                            LogUtil.d(imageSpanView.getImagePath() + " - " + Arrays.toString(imagePosition));
                            Bitmap mBitmap = imageSpanView.loadImageForExport();
                            // The canvas is still scaled, so these offsets land correctly in the
                            // shrunken bitmap.
                            canvas.translate(imagePosition[0], imagePosition[1] - containLocation[1]);
                            imageSpanView.draw(canvas);
                            imageSpanView.removeImage();
                            mBitmap.recycle();
                            // Undoing the translation after each span keeps every span positioned
                            // from the same origin.
                            canvas.translate(-imagePosition[0], containLocation[1] - imagePosition[1]);
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<Canvas, String>() {//保存图片
                    @Override
                    public String call(Canvas canvas) {
                        LogUtil.d(Thread.currentThread() == Looper.getMainLooper().getThread()? "当前进程主进程":"当前进程后台进程");
                        String title = mEditorDraft.getTitle();
                        // The title is cut to its first 10 characters for the file name, with
                        // path separators replaced so the file stays in the folder.
                        if(title.length()>10){
                            title = title.substring(0,10);
                        }
                        title = title.replace(File.separatorChar, '_');
                        // A title "Summer trip to the lake" gives "Summer tri" plus "-" plus a
                        // time-based name.
                        String filePath = Constant.PHOTO_TEMP_PATH +"/"+ title +"-"+ FileUtil.generateFileNameByTime();
                        FileUtil.checkFile(Constant.PHOTO_TEMP_PATH);
                        // The folder is checked before the bitmap is written into it.
                        BitmapUtil.storeImage(resultBitmap, new File(filePath));
                        // The media scan broadcast makes the new file show up in the gallery.
                        mActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + filePath)));
                        return filePath;
                    }
                })
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                        // The preview is told it is at scroll position 0, matching the scroll to
                        // the top made before export.
                        dialog.dismiss();
                        resultBitmap.recycle();
                        mPreviewView.onScrollChanged(0,0,0,0);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        dialog.dismiss();
                        // On failure the progress dialog and bitmap are released, and the error is
                        // passed to RxUploadManager's failure feedback.
                        resultBitmap.recycle();
                        RxUploadManager.feedbackImageUploadFail("生成长图失败", e, true);
                    }

                    @Override
                    public void onNext(String filePath) {
                        // Remembering the path lets the next share skip export.
                        outputPath = filePath;
                        LogUtil.d(Thread.currentThread() == Looper.getMainLooper().getThread()? "当前进程主进程":"当前进程后台进程");
                        if(type.equals("more")){
                            doShare();
                        }else{
                            ToastUtil.showToastLong("图片已存储在相册WeicoNote下");
                        }
                    }
                });
        }
    }

    private void doShare() {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/jpg");// 设置分享内容的类型
        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(outputPath)));
        // The share chooser is started with FLAG_ACTIVITY_NEW_TASK and offers the exported file as
        // a stream.
        share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mActivity.startActivity(Intent.createChooser(share, "来自WeicoNote的分享"));
    }
}
