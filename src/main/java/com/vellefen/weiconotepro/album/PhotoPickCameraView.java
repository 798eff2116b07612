/*
 * Camera tile for the photo grid: once inflated, it binds its CameraPreview and turns a tap on it
 * into a CameraPreviewClickEvent on the default EventBus.
 */
package com.vellefen.weiconotepro.album;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.vellefen.weiconotepro.R;

import de.greenrobot.event.EventBus;

public class PhotoPickCameraView extends RelativeLayout {

    @InjectView(R.id.cameraPreview)
    CameraPreview mCameraPreview;

    public PhotoPickCameraView(Context context) {
        super(context);
        init();
    }

    public PhotoPickCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PhotoPickCameraView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init(){

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.inject(this);
        mCameraPreview.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera is stopped and released before the event is posted, so subscribers
                // run only after this preview has let go of it.
                mCameraPreview.stopAndReleaseCamera();
                EventBus.getDefault().post(new Events.CameraPreviewClickEvent());
            }
        });
    }

}
