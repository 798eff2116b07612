/*
 * Binds MsgListActivity's views to its fields by resource id and wires the feedback view's click
 * to clickToFeedback; reset sets the same fields back to null. The base activity injector runs
 * first in both methods, so inherited fields are handled too. Every lookup is required: a missing
 * view throws IllegalStateException naming the field, rather than leaving it null.
 */
package com.vellefen.weiconotepro.message;

import android.support.v7.widget.RecyclerViewFixed;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.vellefen.weiconotepro.R;
import com.vellefen.weiconotepro.base.BaseActivity$$ViewInjector;

public class MsgListActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.vellefen.weiconotepro.message.MsgListActivity target, Object source) {
    BaseActivity$$ViewInjector.inject(finder, target, source);
    // One variable is reused for each lookup and is cast to the field's type only after the null
    // check.
    View view;
    view = finder.findById(source, R.id.act_msglist_recycle);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493047' for field 'recyclerView' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.recyclerView = (RecyclerViewFixed) view;
    view = finder.findById(source, R.id.load_process);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493049' for field 'mProgressBar' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mProgressBar = (ProgressBar) view;
    view = finder.findById(source, R.id.act_msglist_feedback);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493048' for field 'feedbackView' and method 'clickToFeedback' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.feedbackView = view;
    // target is declared final so this anonymous listener can capture it and call back into the
    // activity.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View p0) {
          target.clickToFeedback();
        }
      });
  }

  /**
   * Clears the three fields bound above after the base fields, reversing inject.
   */
  public static void reset(com.vellefen.weiconotepro.message.MsgListActivity target) {
    BaseActivity$$ViewInjector.reset(target);
    target.recyclerView = null;
    target.mProgressBar = null;
    target.feedbackView = null;
  }
}
