/*
 * Binds the scan screen's three views to the activity's fields and clears them again. inject first
 * runs the base activity's binding. It then looks up each view id in the source through the
 * finder, throws IllegalStateException when a view is missing, and casts the view into its field.
 * reset clears the base fields, then nulls the same three fields.
 */
package com.vellefen.weiconotepro.scan;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.vellefen.weiconotepro.R;
import com.vellefen.weiconotepro.base.BaseActivity$$ViewInjector;

public class ScanWebActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.vellefen.weiconotepro.scan.ScanWebActivity target, Object source) {
    BaseActivity$$ViewInjector.inject(finder, target, source);
    View view;
    // One view variable is reused for every lookup. A failed lookup stops inject at once, so
    // fields bound before it keep their views and later ones stay unset.
    view = finder.findById(source, R.id.qrcodeView);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493122' for field 'qrcodeView' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.qrcodeView = (QRCodeReaderViewFixed) view;
    view = finder.findById(source, R.id.scanFrameView);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493123' for field 'scanFrameView' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.scanFrameView = (ScanFrameView) view;
    view = finder.findById(source, R.id.act_back);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131492954' for field 'mBack' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mBack = (ImageView) view;
  }

  public static void reset(com.vellefen.weiconotepro.scan.ScanWebActivity target) {
    BaseActivity$$ViewInjector.reset(target);
    target.qrcodeView = null;
    target.scanFrameView = null;
    target.mBack = null;
  }
}
