/*
 * Binds RecoverActivity's views after the base activity's bindings. It stores the recycler list in
 * the target's field and wires the clean and back buttons to goClean and goBack. A required view
 * that is missing throws IllegalStateException at inject time. reset clears the base bindings and
 * then the recycler field, but leaves the click listeners on the views.
 */
package com.vellefen.weiconotepro.recycle;

import android.view.View;

import butterknife.ButterKnife;

import com.vellefen.weiconotepro.R;

// Generated code from Butter Knife. Do not modify!
public class RecoverActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.vellefen.weiconotepro.recycle.RecoverActivity target, Object source) {
    com.vellefen.weiconotepro.base.BaseActivity$$ViewInjector.inject(finder, target, source);

    View view;
    view = finder.findById(source, R.id.act_main_recycler);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493018' for field 'recycler' was not found. If this view is optional add '@Optional' annotation.");
    }
    // The cast assumes the layout's act_main_recycler is a RecyclerViewFixed; any other view type
    // throws ClassCastException here.
    target.recycler = (android.support.v7.widget.RecyclerViewFixed) view;
    view = finder.findById(source, R.id.clean);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493085' for method 'goClean' was not found. If this view is optional add '@Optional' annotation.");
    }
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(android.view.View p0) {
          // goClean takes no arguments, so the clicked view p0 is dropped here, unlike goBack
          // below, which receives it.
          target.goClean();
        }
      });
    view = finder.findById(source, R.id.back);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131492950' for method 'goBack' was not found. If this view is optional add '@Optional' annotation.");
    }
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(android.view.View p0) {
          target.goBack(p0);
        }
      });
  }

  public static void reset(com.vellefen.weiconotepro.recycle.RecoverActivity target) {
    com.vellefen.weiconotepro.base.BaseActivity$$ViewInjector.reset(target);
    target.recycler = null;
  }
}
