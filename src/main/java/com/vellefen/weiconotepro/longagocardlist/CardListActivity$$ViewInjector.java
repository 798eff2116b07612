/*
 * Binds CardListActivity's views by id, after the base activity's bindings. The recycler and the
 * finish TextView go into fields, finish clicks call goFinish, and back clicks call goBack. A
 * missing required view throws IllegalStateException when binding. reset resets the base bindings
 * and then clears the two fields.
 */
package com.vellefen.weiconotepro.longagocardlist;

import android.support.v7.widget.RecyclerViewFixed;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.vellefen.weiconotepro.R;
import com.vellefen.weiconotepro.base.BaseActivity$$ViewInjector;

public class CardListActivity$$ViewInjector {
  public static void inject(final ButterKnife.Finder finder, final CardListActivity target, Object source) {
    BaseActivity$$ViewInjector.inject(finder, target, source);
    View view;
    view = finder.findById(source, R.id.cardlist_recycler);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131492953' for field 'recycler' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.recycler = (RecyclerViewFixed) (view);
    view = finder.findById(source, R.id.finish);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131492952' for field 'mFinish' and method 'goFinish' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mFinish = (TextView) (view);
    // The finish view serves both as the stored field and as the click target.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(android.view.View p0) {
          target.goFinish(p0);
        }
      });
    view = finder.findById(source, R.id.back);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131492950' for method 'goBack' was not found. If this view is optional add '@Optional' annotation.");
    }
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(android.view.View p0) {
          target.goBack(p0);
        }
      });
  }

  /**
   * Clears only the field references; the click listeners stay on the views.
   */
  public static void reset(CardListActivity target) {
    BaseActivity$$ViewInjector.reset(target);
    target.recycler = null;
    target.mFinish = null;
  }
}
