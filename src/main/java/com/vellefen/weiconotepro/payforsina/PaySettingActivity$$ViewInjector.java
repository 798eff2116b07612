/*
 * Butter Knife binding for PaySettingActivity. inject first binds the base activity's views. It
 * then looks up the title view and the back and finish buttons, throwing IllegalStateException if
 * any is missing, and routes their clicks to goBack and payFinish. reset clears the base bindings
 * and mTitle.
 */
package com.vellefen.weiconotepro.payforsina;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.vellefen.weiconotepro.R;
import com.vellefen.weiconotepro.base.BaseActivity$$ViewInjector;

// Generated code from Butter Knife. Do not modify!
public class PaySettingActivity$$ViewInjector {
  /**
   * Every lookup here is required, so source must already contain all three ids when this runs.
   */
  public static void inject(ButterKnife.Finder finder, final com.vellefen.weiconotepro.payforsina.PaySettingActivity target, Object source) {
    BaseActivity$$ViewInjector.inject(finder, target, source);

    View view;
    view = finder.findById(source, R.id.type_title);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493050' for field 'mTitle' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mTitle = (TextView) view;
    view = finder.findById(source, R.id.back);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131492950' for method 'goBack' was not found. If this view is optional add '@Optional' annotation.");
    }
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.goBack(p0);
        }
      });
    view = finder.findById(source, R.id.pay_finish);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493051' for method 'payFinish' was not found. If this view is optional add '@Optional' annotation.");
    }
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          // payFinish takes no parameter, so the clicked view is dropped.
          target.payFinish();
        }
      });
  }

  public static void reset(com.vellefen.weiconotepro.payforsina.PaySettingActivity target) {
    BaseActivity$$ViewInjector.reset(target);

    // Only the field is cleared; the click listeners set by inject stay on the views.
    target.mTitle = null;
  }
}
