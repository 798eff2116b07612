/*
 * Binds five views from an inflated layout onto ColorSpanQuickFragment's fields, and clears them
 * again. inject looks up each id in source through the Finder, throws IllegalStateException when
 * an id is absent, and casts each view to its field's type. reset sets all five fields back to
 * null, so the fragment must not use them after reset until inject runs again.
 */
package com.vellefen.weiconotepro.colorspan;

import android.support.v7.widget.RecyclerViewFixed;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.vellefen.weiconotepro.R;

public class ColorSpanQuickFragment$$ViewInjector {
  /**
   * Lookups run in field order, so a missing id stops the call with earlier fields already set and
   * later ones untouched. A view of the wrong class makes its cast throw ClassCastException
   * instead.
   */
  public static void inject(ButterKnife.Finder finder, final com.vellefen.weiconotepro.colorspan.ColorSpanQuickFragment target, Object source) {
    View view;
    view = finder.findById(source, R.id.frg_color_span);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493180' for field 'mColorView' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mColorView = (RecyclerViewFixed) view;
    view = finder.findById(source, R.id.frg_color_span_top);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493182' for field 'mColorTopView' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mColorTopView = (RecyclerViewFixed) view;
    view = finder.findById(source, R.id.frg_color_span_animal_container);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493183' for field 'mSpanAnimalConainter' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mSpanAnimalConainter = (RelativeLayout) view;
    view = finder.findById(source, R.id.frg_color_span_animal);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493184' for field 'mSpanAnimal' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mSpanAnimal = (ImageView) view;
    view = finder.findById(source, R.id.frg_color_span_color);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493185' for field 'mSpanColor' was not found. If this view is optional add '@Optional' annotation.");
    }
    // mSpanColor is declared as a plain View, so it needs no cast.
    target.mSpanColor = view;
  }

  public static void reset(com.vellefen.weiconotepro.colorspan.ColorSpanQuickFragment target) {
    target.mColorView = null;
    target.mColorTopView = null;
    target.mSpanAnimalConainter = null;
    target.mSpanAnimal = null;
    target.mSpanColor = null;
  }
}
