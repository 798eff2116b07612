/*
 * Binds PreviewActivity's five view fields to their layout ids, after the base activity's own
 * bindings. Any view that is not found stops binding with an IllegalStateException naming the
 * field. reset clears the base bindings and nulls all five fields.
 */
package com.vellefen.weiconotepro.template;

import android.view.View;

import butterknife.ButterKnife;

import com.vellefen.weiconotepro.R;
import com.vellefen.weiconotepro.base.BaseActivity$$ViewInjector;

public class PreviewActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.vellefen.weiconotepro.template.PreviewActivity target, Object source) {
    // Base-class fields are bound first, so BaseActivity's views are in place before this
    // activity's views.
    BaseActivity$$ViewInjector.inject(finder,target, source);
    View view;
    // Each lookup follows the same pattern: find by id, throw if the view is missing, then cast to
    // the field's type.
    view = finder.findById(source, R.id.act_preview);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493076' for field 'mPreviewView' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mPreviewView = (com.vellefen.weiconotepro.template.PreviewView) view;
    view = finder.findById(source, R.id.act_preview_save);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493075' for field 'mSave' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mSave = (android.widget.TextView) view;
    view = finder.findById(source, R.id.act_preview_more);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493073' for field 'mMore' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mMore = (android.widget.TextView) view;
    view = finder.findById(source, R.id.act_preview_head_sp);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493074' for field 'mHeadSp' was not found. If this view is optional add '@Optional' annotation.");
    }
    // mHeadSp is kept as a plain View, so no cast is needed.
    target.mHeadSp = view;
    view = finder.findById(source, R.id.act_preview_head);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493072' for field 'mHead' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mHead = (android.widget.TextView) view;
  }
  /**
   * Nulling the fields drops this activity's references to the views once they are released.
   */
  public static void reset(com.vellefen.weiconotepro.template.PreviewActivity target) {
    BaseActivity$$ViewInjector.reset(target);
    target.mPreviewView = null;
    target.mSave = null;
    target.mMore = null;
    target.mHeadSp = null;
    target.mHead = null;
  }
}
