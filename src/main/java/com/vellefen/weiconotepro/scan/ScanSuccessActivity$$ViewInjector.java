/*
 * Binds ScanSuccessActivity's views after the base activity's bindings. The result image, result
 * text and confirm button go into the target's fields. Both the confirm and cancel buttons send
 * clicks to the single onClick, which tells them apart by view id. A missing view throws
 * IllegalStateException, and reset clears the base bindings and the three fields but leaves the
 * click listeners set.
 */
package com.vellefen.weiconotepro.scan;

import android.view.View;

import butterknife.ButterKnife;

import com.vellefen.weiconotepro.R;

// Generated code from Butter Knife. Do not modify!
public class ScanSuccessActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.vellefen.weiconotepro.scan.ScanSuccessActivity target, Object source) {
    com.vellefen.weiconotepro.base.BaseActivity$$ViewInjector.inject(finder, target, source);

    View view;
    view = finder.findById(source, R.id.qrcode_result_iv);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493086' for field 'qrcodeResultIv' was not found. If this view is optional add '@Optional' annotation.");
    }
    // The casts assume the layout declares these ids as an ImageView and TextViews; any other type
    // throws ClassCastException.
    target.qrcodeResultIv = (android.widget.ImageView) view;
    view = finder.findById(source, R.id.qrcode_result_tv);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493087' for field 'qrcodeResultTv' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.qrcodeResultTv = (android.widget.TextView) view;
    view = finder.findById(source, R.id.sure_login);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493088' for field 'sureLogin' and method 'onClick' was not found. If this view is optional add '@Optional' annotation.");
    }
    // sure_login is both kept as a field, so setTimeEndUi can relabel it, and wired as a click
    // source.
    target.sureLogin = (android.widget.TextView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(android.view.View p0) {
          target.onClick(p0);
        }
      });
    // canle_login is only wired for clicks, so it has no field and reset has nothing to clear for
    // it.
    view = finder.findById(source, R.id.canle_login);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493089' for method 'onClick' was not found. If this view is optional add '@Optional' annotation.");
    }
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(android.view.View p0) {
          target.onClick(p0);
        }
      });
  }

  public static void reset(com.vellefen.weiconotepro.scan.ScanSuccessActivity target) {
    com.vellefen.weiconotepro.base.BaseActivity$$ViewInjector.reset(target);
    target.qrcodeResultIv = null;
    target.qrcodeResultTv = null;
    target.sureLogin = null;
  }
}
