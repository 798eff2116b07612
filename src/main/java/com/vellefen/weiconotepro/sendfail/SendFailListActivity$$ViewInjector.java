/*
 * Binds the failed-sends list screen. After the base activity's binding, it assigns the list view
 * to recycler and attaches click listeners that call goSend and goBack. Each id must be found in
 * the source, or inject throws IllegalStateException. reset clears the base fields and recycler
 * only, and the two click listeners stay on their views.
 */
package com.vellefen.weiconotepro.sendfail;

import android.support.v7.widget.RecyclerViewFixed;
import android.view.View;

import butterknife.ButterKnife;

import com.vellefen.weiconotepro.R;
import com.vellefen.weiconotepro.base.BaseActivity$$ViewInjector;

public class SendFailListActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.vellefen.weiconotepro.sendfail.SendFailListActivity target, Object source) {
    BaseActivity$$ViewInjector.inject(finder, target, source);
    View view;
    view = finder.findById(source, R.id.act_main_recycler);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493018' for field 'recycler' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.recycler = (RecyclerViewFixed) view;
    view = finder.findById(source, R.id.send);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493004' for method 'goSend' was not found. If this view is optional add '@Optional' annotation.");
    }
    // target is final so the anonymous listeners can call into it on each click. This one ignores
    // the clicked view because goSend takes no argument.
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0) {
          target.goSend();
        }
      });
    view = finder.findById(source, R.id.back);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131492950' for method 'goBack' was not found. If this view is optional add '@Optional' annotation.");
    }
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0) {
          // goBack receives the clicked view, matching its parameter.
          target.goBack(p0);
        }
      });
  }

  public static void reset(com.vellefen.weiconotepro.sendfail.SendFailListActivity target) {
    BaseActivity$$ViewInjector.reset(target);
    target.recycler = null;
  }
}
