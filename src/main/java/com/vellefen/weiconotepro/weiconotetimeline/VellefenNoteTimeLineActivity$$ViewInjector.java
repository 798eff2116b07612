/*
 * Binds the timeline screen's views to fields of VellefenNoteTimeLineActivity and wires their
 * click handlers, after the base activity binds its own. inject looks up each id through the
 * finder on the source. It throws IllegalStateException if a required view is missing, otherwise
 * it casts the view to the field's type and stores it. reset first calls the base reset, then sets
 * the same fields back to null. inject must run before the activity reads any of these fields.
 */
package com.vellefen.weiconotepro.weiconotetimeline;

import android.support.v7.widget.RecyclerViewFixed;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.vellefen.weiconotepro.R;
import com.vellefen.weiconotepro.base.BaseActivity$$ViewInjector;

public class VellefenNoteTimeLineActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.vellefen.weiconotepro.weiconotetimeline.VellefenNoteTimeLineActivity target, Object source) {
    // The base binding runs first so that inherited fields exist before this screen's own fields
    // are filled.
    BaseActivity$$ViewInjector.inject(finder, target, source);

    View view;
    // One TextView fills two fields, mWeiboTabCountText and mSinaTab, so setting the count text
    // also changes the tab's text.
    view = finder.findById(source, R.id.sina_tab);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493137' for field 'mWeiboTabCountText', field 'mSinaTab', and method 'goToSinaTab' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mWeiboTabCountText = (TextView) view;
    target.mSinaTab = (TextView) view;
    // The clicked view is dropped here because goToSinaTab takes no argument.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View view
        ) {
          target.goToSinaTab();
        }
      });
    view = finder.findById(source, R.id.wechar_tab);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493138' for field 'mWeixinTabCountText', field 'mWecharTab', and method 'goToWeCharTab' was not found. If this view is optional add '@Optional' annotation.");
    }
    // As with the Weibo tab, the count label and the WeChat tab are the same TextView.
    target.mWeixinTabCountText = (TextView) view;
    target.mWecharTab = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View view
        ) {
          target.goToWeCharTab();
        }
      });
    view = finder.findById(source, R.id.weiconote_timeline_recycler);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493139' for field 'recycler' was not found. If this view is optional add '@Optional' annotation.");
    }
    // If the layout holds another widget type under this id, this cast throws ClassCastException.
    target.recycler = (RecyclerViewFixed) view;
    view = finder.findById(source, R.id.act_timeline_tab);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493136' for field 'mTimelineTab' was not found. If this view is optional add '@Optional' annotation.");
    }
    // The timeline tab row is kept as a plain View because the activity only toggles its
    // visibility.
    target.mTimelineTab = view;
    view = finder.findById(source, R.id.load_process);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493049' for field 'mLoadingProcess' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mLoadingProcess = (ProgressBar) view;
    // The back view is not stored in any field. It only gets a listener, which passes the clicked
    // view to goBack.
    view = finder.findById(source, R.id.back);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131492950' for method 'goBack' was not found. If this view is optional add '@Optional' annotation.");
    }
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View view
        ) {
          target.goBack(view);
        }
      });
  }

  public static void reset(com.vellefen.weiconotepro.weiconotetimeline.VellefenNoteTimeLineActivity target) {
    BaseActivity$$ViewInjector.reset(target);

    // Clearing both aliases of each shared view releases every reference this class set.
    target.mWeiboTabCountText = null;
    target.mSinaTab = null;
    target.mWeixinTabCountText = null;
    target.mWecharTab = null;
    target.recycler = null;
    target.mTimelineTab = null;
    target.mLoadingProcess = null;
  }
}
