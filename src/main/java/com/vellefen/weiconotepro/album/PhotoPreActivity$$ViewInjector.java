/*
 * Binds the photo preview screen's views onto a PhotoPreActivity target and wires its click
 * handlers, failing fast when a required view is absent. inject first runs the base activity's
 * binding. It then looks up each id through the ButterKnife Finder against the given source and
 * casts the result into the matching target field, and for four of the views it attaches a
 * listener that forwards the click to a target method. reset clears the same fields after the base
 * reset, so inject must run before the fields are read.
 */
package com.vellefen.weiconotepro.album;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.vellefen.weiconotepro.R;
import com.vellefen.weiconotepro.base.BaseActivity$$ViewInjector;

public class PhotoPreActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.vellefen.weiconotepro.album.PhotoPreActivity target, Object source) {
    // The base class binding runs first so inherited fields are set before this class's own, and
    // reset keeps the same base-first order.
    BaseActivity$$ViewInjector.inject(finder, target, source);

    View view;
    view = finder.findById(source, R.id.photoVp);
    // A missing view throws at once instead of leaving the field null, so a failed inject leaves
    // earlier fields assigned and later ones untouched.
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493067' for field 'viewPager' was not found. If this view is optional add '@Optional' annotation.");
    }
    // The cast relies on the layout declaring this id as a ViewPager; any other widget type throws
    // ClassCastException here.
    target.viewPager = (ViewPager) view;
    view = finder.findById(source, R.id.header_layout);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131492949' for field 'headerLayout' and method 'holder' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.headerLayout = (RelativeLayout) view;
    // The anonymous listener captures target, which is why the parameter is final; each click
    // simply calls the activity's handler.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View view) {
          target.holder();
        }
      });
    view = finder.findById(source, R.id.bottom_layout);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493010' for field 'bottomLayout' and method 'bottom' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.bottomLayout = (RelativeLayout) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View view) {
          target.bottom();
        }
      });
    view = finder.findById(source, R.id.act_numTitle);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493068' for field 'act_numTitle' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.act_numTitle = (TextView) view;
    view = finder.findById(source, R.id.act_preview_use);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493069' for field 'act_preview_use' and method 'clickOnCheck' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.act_preview_use = (ImageView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View view) {
          target.clickOnCheck();
        }
      });
    view = finder.findById(source, R.id.pre_photo_count);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493071' for field 'mPhotoCount' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mPhotoCount = (TextView) view;
    view = finder.findById(source, R.id.act_back);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131492954' for field 'mBack' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mBack = (ImageView) view;
    // This view is looked up only to attach its click listener; no field stores it, so reset has
    // nothing to clear for it.
    view = finder.findById(source, R.id.pre_photo_finish);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493070' for method 'selectFinish' was not found. If this view is optional add '@Optional' annotation.");
    }
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View view) {
          target.selectFinish();
        }
      });
  }

  public static void reset(com.vellefen.weiconotepro.album.PhotoPreActivity target) {
    BaseActivity$$ViewInjector.reset(target);

    // Only field references are dropped here; the click listeners set in inject stay on their
    // views and still point at target.
    target.viewPager = null;
    target.headerLayout = null;
    target.bottomLayout = null;
    target.act_numTitle = null;
    target.act_preview_use = null;
    target.mPhotoCount = null;
    target.mBack = null;
  }
}
