/*
 * Binds PhotoPickCameraView's CameraPreview field from the given source, throwing
 * IllegalStateException when the view is absent; reset clears the field.
 */
package com.vellefen.weiconotepro.album;

import android.view.View;

import butterknife.ButterKnife;

import com.vellefen.weiconotepro.R;

public class PhotoPickCameraView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final PhotoPickCameraView target, Object source) {
    View view;
    view = finder.findById(source, R.id.cameraPreview);
    if (view == null) {
      throw new IllegalStateException("Required view with id '"
          + "2131493262" + "' for field 'mCameraPreview' was not found. If this view is optional add '@Optional' annotation.");
    }
    // The cast fails if the id resolves to a view that isn't a CameraPreview.
    target.mCameraPreview = (CameraPreview) view;
  }

  public static void reset(PhotoPickCameraView target) {
    target.mCameraPreview = null;
  }
}
