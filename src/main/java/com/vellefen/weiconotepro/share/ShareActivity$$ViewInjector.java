/*
 * Binds ShareActivity's view fields to views that the finder locates by id in source, and attaches
 * click listeners that forward taps to the activity's handler methods; reset clears those same
 * fields. inject delegates to the base injector first, so fields inherited from BaseActivity are
 * bound before any share view, and reset likewise runs the base reset first. Every lookup here is
 * required: a missing view throws IllegalStateException, which stops binding and leaves the later
 * fields unassigned. The views must already exist in source when inject runs, because each lookup
 * searches it directly.
 */
package com.vellefen.weiconotepro.share;

import android.view.View;

import butterknife.ButterKnife;

import com.vellefen.weiconotepro.R;
import com.vellefen.weiconotepro.base.BaseActivity$$ViewInjector;

public class ShareActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.vellefen.weiconotepro.share.ShareActivity target, Object source) {
    // Base fields are bound first, so a failure in the base injector surfaces before any share
    // view is looked up.
    BaseActivity$$ViewInjector.inject(finder, target, source);

    // A single local is reused for every lookup, and each result is null-checked before it is cast
    // and assigned.
    View view;
    view = finder.findById(source, R.id.act_share_bg);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493109' for field 'mShareBg' and method 'clickOnMask' was not found. If this view is optional add '@Optional' annotation.");
    }
    // The mask stays a plain View, and tapping it calls clickOnMask.
    target.mShareBg = view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.clickOnMask();
        }
      });
    view = finder.findById(source, R.id.act_share_container);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493110' for field 'mShareContainer' was not found. If this view is optional add '@Optional' annotation.");
    }
    // The cast to ViewGroup throws ClassCastException if a view of another type carries this id.
    target.mShareContainer = (android.view.ViewGroup) view;
    view = finder.findById(source, R.id.act_share_weibo);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493111' for field 'mShareWeibo' and method 'send2Weibo' was not found. If this view is optional add '@Optional' annotation.");
    }
    // Each share target is cast to ShareItemView, and its tap calls the matching send or share
    // method on the activity.
    target.mShareWeibo = (com.vellefen.weiconotepro.share.ShareItemView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.send2Weibo();
        }
      });
    view = finder.findById(source, R.id.act_share_weixin);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493112' for field 'mShareWeixin' and method 'send2Weixin' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mShareWeixin = (com.vellefen.weiconotepro.share.ShareItemView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.send2Weixin();
        }
      });
    view = finder.findById(source, R.id.act_share_weichat);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493113' for field 'mShareWeichat' and method 'send2Weichat' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mShareWeichat = (com.vellefen.weiconotepro.share.ShareItemView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.send2Weichat();
        }
      });
    view = finder.findById(source, R.id.act_share_create_url);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493114' for field 'mShareCreateUrl' and method 'doCreateUrl' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mShareCreateUrl = (com.vellefen.weiconotepro.share.ShareItemView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.doCreateUrl();
        }
      });
    view = finder.findById(source, R.id.act_share_share);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493115' for field 'mShareShare' and method 'doShareArticle' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mShareShare = (com.vellefen.weiconotepro.share.ShareItemView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.doShareArticle();
        }
      });
    view = finder.findById(source, R.id.act_share_more);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493117' for field 'mShareMore' and method 'share2More' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mShareMore = (com.vellefen.weiconotepro.share.ShareItemView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.share2More();
        }
      });
    // mShare is bound as a field only and gets no listener.
    view = finder.findById(source, R.id.act_share);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493108' for field 'mShare' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mShare = view;
    // The image item is bound last, so if its lookup throws, every earlier field is already set
    // and only mSharePic is left unassigned.
    view = finder.findById(source, R.id.act_share_pic);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493116' for field 'mSharePic' and method 'save2Image' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mSharePic = (com.vellefen.weiconotepro.share.ShareItemView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.save2Image();
        }
      });
  }

  /**
   * Clears the ten fields that inject sets, after the base reset. The listeners already attached
   * to those views are not removed here.
   */
  public static void reset(com.vellefen.weiconotepro.share.ShareActivity target) {
    BaseActivity$$ViewInjector.reset(target);

    target.mShareBg = null;
    target.mShareContainer = null;
    target.mShareWeibo = null;
    target.mShareWeixin = null;
    target.mShareWeichat = null;
    target.mShareCreateUrl = null;
    target.mShareShare = null;
    target.mShareMore = null;
    target.mShare = null;
    target.mSharePic = null;
  }
}
