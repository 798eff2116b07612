/*
 * Draws the QR scanner overlay. It draws a 230dp square frame, centered horizontally and 92dp from
 * the top, with a translucent mask around it and a border bitmap on it. Inside the frame it shows
 * either a scan line stepping down 5px per draw or an error message set by showNetError, and a tip
 * text goes below the frame. While no error is shown, each onDraw posts a delayed invalidate of
 * the frame region, which keeps the line moving.
 */
package com.vellefen.weiconotepro.scan;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.vellefen.weiconotepro.R;
import com.vellefen.weiconotepro.base.utils.Utils;

public class ScanFrameView extends View {

    private Bitmap bitmapBg,bitmapLine;
    /**
     * Vertical center of the scan line in pixels. It starts at frame.top on the first draw and
     * advances in onDraw.
     */
    private int slideTop;
    private int slideBottom;

    /**
     * 提示文本与扫描框底部的间距
     */
    private static final int TEXT_PADDING_TOP = 34;
    // This constructor is used when the class is built from an XML resource.
    public ScanFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // density is static, so all instances share the last value written. It converts the dp
        // text sizes and padding to pixels.
        density = context.getResources().getDisplayMetrics().density;
        paint = new Paint();
        textPaint = new TextPaint();
        // Get setting to specify the color of the viewfinder
        // 这个颜色表示的是四周被挡住的半透明颜色，
        maskColor = getResources().getColor(R.color.scan_mask);

        //获取扫边框
        bitmapBg = BitmapFactory.decodeResource(getResources(),R.mipmap.qrcode_border);

        //扫描的线
        bitmapLine = BitmapFactory.decodeResource(getResources(),R.mipmap.qrcode_filter);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (!isInEditMode()) {
            frame = getFramingRect();
            if (frame == null) {
                return;
            }
            // The start position is taken only from the first non-null frame, so later draws keep
            // slideTop's animated position.
            if (!isFirst){
                isFirst = true;
                slideTop = frame.top;
                slideBottom = frame.bottom;
            }
            int width = canvas.getWidth(); // 画布的宽度
            int height = canvas.getHeight(); // 画布的高度

            //绘制半透明的区域，以便突出扫描框，这四个区域的绘制颜色为 maskColor
            paint.setColor(maskColor);
            canvas.drawRect(0, 0, width, frame.top, paint); // 上边矩形的区域
            canvas.drawRect(0,frame.top,frame.left,frame.bottom+1,paint);
            canvas.drawRect(frame.right+1,frame.top,width,frame.bottom+1,paint);
            canvas.drawRect(0,frame.bottom+1,width,height,paint);

            // The paint still carries the mask color's alpha, so alpha is reset to opaque before
            // the bitmaps are drawn.
            paint.setAlpha(OPAQUE);
            //绘制扫描四个角落边框,该边框的样式需要自定义
            canvas.drawBitmap(bitmapBg,null,frame,paint);
            if (!TextUtils.isEmpty(netErrorMsg)){
                // 网络不可用时在扫描框中显示错误信息
                textPaint.setColor(getResources().getColor(R.color.font_white));
                textPaint.setAntiAlias(true);
                textPaint.setTextSize(NET_ERROR_TEXT_SIZE * density);
                StaticLayout layout = new StaticLayout(netErrorMsg, textPaint, frame.width(), Layout.Alignment.ALIGN_CENTER, 1.2f, 0, true);
                // Centers the frame-wide layout inside the frame. For example, a frame from 100 to
                // 400 with a 60px layout gives errorTop = 100 + 150 - 30 = 220.
                errorTop= frame.top + frame.height()/2 - layout.getHeight()/2;
                errorLeft = (width - frame.width())/2;
                canvas.translate(errorLeft,errorTop);
                layout.draw(canvas);
                canvas.translate(-errorLeft,-errorTop);
            }else {
                //滑动的扫描线，每帧下移，到底部后回到顶部
                slideTop += SPEEN_DISTANCE;
                // When the line center reaches the frame bottom it jumps back to the top. With a
                // 690px frame and 5px steps, that is one sweep per 138 draws.
                if (slideTop >= frame.bottom){
                    slideTop = frame.top;
                }
                // The line bitmap is stretched to the frame width and centered on slideTop, so at
                // the top position half of it lies above the frame.
                Rect lineRect = new Rect(frame.left,slideTop-bitmapLine.getHeight()/2,frame.right,slideTop+bitmapLine.getHeight()/2);
                canvas.drawBitmap(bitmapLine,null,lineRect,paint);
            }
            textPaint.setColor(getResources().getColor(R.color.font_white));
            textPaint.setAntiAlias(true);
            // 将文本的尺寸转换为设备无关的像素尺寸
            textPaint.setTextSize(TEXT_SIZE * density);
            String drawText = getResources().getString(R.string.scan_tips);
            StaticLayout layout = new StaticLayout(drawText, textPaint, width, Layout.Alignment.ALIGN_CENTER, 1.2f, 0, true);
            canvas.translate(0,frame.bottom + TEXT_PADDING_TOP * density);

            layout.draw(canvas);
            if (isInvalidate) {
                // The delayed redraw comes back into onDraw, which forms the loop. Once
                // isInvalidate is false, the chain stops after the current frame.
                postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
            }
        }
    }

    private static final long ANIMATION_DELAY = 10L;

    // 判断是否执行刷新的判断标志
    private boolean isInvalidate = true;
    private Rect frame;
    private final int maskColor;

    private static final int OPAQUE = 0xFF;

    private static final int SPEEN_DISTANCE = 5;
    private String netErrorMsg;
    private int errorTop = 0,errorLeft = 0;
    private Context context;
    private static float density;
    private static final int TEXT_SIZE = 14;
    private static final int NET_ERROR_TEXT_SIZE = 16;
    private Paint paint;
    TextPaint textPaint;
    boolean isFirst;

    public Rect getFramingRect() {
        int frameWidth = dp2px(230);
        int frameHeight = dp2px(230);

        int leftOffset = (getWidth() - frameWidth) / 2;
        int topOffset = dp2px(92);
        return new Rect(leftOffset, topOffset,leftOffset + frameWidth,
                topOffset + frameHeight);
    }

    /**
     * 显示网络错误信息
     */
    public void showNetError(String errorMsg) {
        this.netErrorMsg = errorMsg;
        // Before the first draw, frame is null. The message is stored, but the loop flag stays as
        // it was and no redraw is requested.
        if (frame == null) return;
        // An empty message restarts the scan-line loop through the redraw below. A non-empty
        // message stops the loop so the error stays fixed.
        if (TextUtils.isEmpty(netErrorMsg)) {
            isInvalidate = true;
        } else {
            isInvalidate = false;
        }
        postInvalidate(frame.left, frame.top, frame.right, frame.bottom);

    }

    public void drawViewfinder() {
        invalidate();
    }

    /**
     * 将dp转为px
     */
    private int dp2px(int value) {
        return Utils.dip2px(value);
    }
}
