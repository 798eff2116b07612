/*
 * Binds the views of MainTabActivity's layout to its fields and attaches click listeners that call
 * its handler methods, and also undoes that binding. inject first calls the BaseActivity binder so
 * inherited fields are filled. It then looks up each id through the supplied Finder, which hides
 * whether source is an activity or a view. Every lookup here is required: a missing view stops
 * binding at once with an IllegalStateException that names the field or method. reset pairs with
 * inject, calling the base reset first and then clearing each field that inject assigned.
 */
package com.vellefen.weiconotepro;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.vellefen.weiconotepro.base.BaseActivity$$ViewInjector;
import com.vellefen.weiconotepro.view.MagicTextView;

public class MainTabActivity$$ViewInjector {
  /**
   * target is final because the anonymous click listeners below capture it and call back into it
   * long after inject has returned.
   */
  public static void inject(ButterKnife.Finder finder, final com.vellefen.weiconotepro.MainTabActivity target, Object source) {
    // Inherited fields are bound first, so if the base binder throws, none of the fields below get
    // assigned.
    BaseActivity$$ViewInjector.inject(finder, target, source);

    View view;
    // Each step reuses the single View variable: find the view by id, fail if it is absent, then
    // cast it to the field's declared type. A view of another class throws ClassCastException at
    // the cast.
    view = finder.findById(source, R.id.edit);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493013' for field 'mEdit' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mEdit = (ImageView) view;
    view = finder.findById(source, R.id.edit_icon);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493046' for field 'mEditIcon' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mEditIcon = (ImageView) view;
    view = finder.findById(source, R.id.name);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493026' for field 'name' and method 'clickOnName' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.name = (TextView) view;
    // The name view gets both a field and a listener. clickOnName takes no argument, so the
    // clicked view is dropped.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0) {
          target.clickOnName();
        }
      });
    view = finder.findById(source, R.id.read_number);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493027' for field 'readNumber' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.readNumber = (MagicTextView) view;
    view = finder.findById(source, R.id.writer_number);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493028' for field 'writerNumber' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.writerNumber = (MagicTextView) view;
    view = finder.findById(source, R.id.draft_number);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493031' for field 'draftNumber' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.draftNumber = (TextView) view;
    view = finder.findById(source, R.id.send_number);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493037' for field 'sendNumber' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.sendNumber = (TextView) view;
    view = finder.findById(source, R.id.mould_number);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493041' for field 'mouldNumber' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mouldNumber = (TextView) view;
    view = finder.findById(source, R.id.wastebasket_number);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493045' for field 'wastebasketNumber' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.wastebasketNumber = (TextView) view;
    view = finder.findById(source, R.id.draft_title);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493032' for field 'draftTile' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.draftTile = (TextView) view;
    view = finder.findById(source, R.id.draft_create);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493033' for field 'draftCreate' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.draftCreate = (TextView) view;
    view = finder.findById(source, R.id.draft_layout);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493015' for field 'mDraftLayout' and method 'gotoDraftActivity' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mDraftLayout = (RelativeLayout) view;
    // The four section layouts pass the clicked view on to their handlers, unlike name, toScan,
    // toMsgList and setting, whose handlers take no parameters.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0) {
          target.gotoDraftActivity(p0
          );
        }
      });
    view = finder.findById(source, R.id.send_layout);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493034' for field 'mSendLayout' and method 'gotoVellefenNoteTimeLineActivity' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mSendLayout = (RelativeLayout) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0) {
          target.gotoVellefenNoteTimeLineActivity(p0
          );
        }
      });
    view = finder.findById(source, R.id.mould_layout);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493038' for field 'mMouldLayout' and method 'gotomouldActivity' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mMouldLayout = (RelativeLayout) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0) {
          target.gotomouldActivity(p0
          );
        }
      });
    view = finder.findById(source, R.id.wastebasket_layout);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493042' for field 'mWastebasketLayout' and method 'gotoRecycleActivity' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mWastebasketLayout = (RelativeLayout) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0) {
          target.gotoRecycleActivity(p0
          );
        }
      });
    view = finder.findById(source, R.id.msg_tips);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493024' for field 'msgTipsView' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.msgTipsView = (TextView) view;
    view = finder.findById(source, R.id.toScan);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493023' for field 'toScan' and method 'clickToScan' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.toScan = (ImageView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0) {
          target.clickToScan();
        }
      });
    // toMsgList and setting are bound for clicks only. No field in the target holds them, so reset
    // has nothing to clear for them.
    view = finder.findById(source, R.id.toMsgList);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493022' for method 'clickToMsg' was not found. If this view is optional add '@Optional' annotation.");
    }
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0) {
          target.clickToMsg();
        }
      });
    view = finder.findById(source, R.id.setting);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493020' for method 'clickSetting' was not found. If this view is optional add '@Optional' annotation.");
    }
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0) {
          target.clickSetting();
        }
      });
  }

  /**
   * Mirrors inject in the same order: base reset first, then every field assigned above is set to
   * null so the target drops its references to the views. The click listeners attached during
   * inject are left on the views.
   */
  public static void reset(com.vellefen.weiconotepro.MainTabActivity target) {
    BaseActivity$$ViewInjector.reset(target);

    target.mEdit = null;
    target.mEditIcon = null;
    target.name = null;
    target.readNumber = null;
    target.writerNumber = null;
    target.draftNumber = null;
    target.sendNumber = null;
    target.mouldNumber = null;
    target.wastebasketNumber = null;
    target.draftTile = null;
    target.draftCreate = null;
    target.mDraftLayout = null;
    target.mSendLayout = null;
    target.mMouldLayout = null;
    target.mWastebasketLayout = null;
    target.msgTipsView = null;
    target.toScan = null;
  }
}
