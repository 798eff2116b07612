/*
 * Binds ShareForTimelineActivity's views and click handlers through ButterKnife. inject first runs
 * the base activity's binding. It then looks up each id in turn, throwing IllegalStateException as
 * soon as one is missing. It stores only the background mask and the container in fields, and
 * attaches seven click listeners that forward to the activity's handler methods. reset undoes only
 * the two field assignments, after the base reset.
 */
package com.vellefen.weiconotepro.share;

import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.vellefen.weiconotepro.R;
import com.vellefen.weiconotepro.base.BaseActivity$$ViewInjector;

public class ShareForTimelineActivity$$ViewInjector {
	public static void inject(ButterKnife.Finder finder, final com.vellefen.weiconotepro.share.ShareForTimelineActivity target, Object source) {
		// The base binding runs first, so the views BaseActivity declares are in place before this
		// class binds its own.
		BaseActivity$$ViewInjector.inject(finder, target, source);
		View view;
		// This view is both kept in mShareBg, for the enter and exit animations, and given a
		// listener, so a tap on the dimmed area closes the sheet.
		view = finder.findById(source, R.id.act_share_bg);
		if (view == null) {
			throw new IllegalStateException("Required view with id '2131493109' for field 'mShareBg' and method 'clickOnMask' was not found. If this view is optional add '@Optional' annotation.");
		}
		// The field is set before the listener is attached. A failed lookup further down still
		// leaves this field assigned, because the exception stops inject midway.
		target.mShareBg = view;
		view.setOnClickListener(
			new View.OnClickListener() {
				@Override public void onClick(View view) {
					target.clickOnMask();
				}
			});
		view = finder.findById(source, R.id.act_share_container);
		if (view == null) {
			throw new IllegalStateException("Required view with id '2131493110' for field 'mShareContainer' was not found. If this view is optional add '@Optional' annotation.");
		}
		// This cast throws ClassCastException if the view with this id in the layout is not a
		// ViewGroup.
		target.mShareContainer = (android.view.ViewGroup) view;
		// From here on no view is stored in a field. Each listener keeps the final target and
		// calls one handler on it, so the view is reachable only through its own listener.
		view = finder.findById(source, R.id.act_share_weibo);
		if (view == null) {
			throw new IllegalStateException("Required view with id '2131493111' for method 'send2Weibo' was not found. If this view is optional add '@Optional' annotation.");
		}
		view.setOnClickListener(
			new View.OnClickListener() {
				@Override public void onClick(View view) {
					target.send2Weibo();
				}
			});
		view = finder.findById(source, R.id.act_share_weixin);
		if (view == null) {
			throw new IllegalStateException("Required view with id '2131493112' for method 'send2Weixin' was not found. If this view is optional add '@Optional' annotation.");
		}
		view.setOnClickListener(
			new View.OnClickListener() {
				@Override public void onClick(View view) {
					target.send2Weixin();
				}
			});
		view = finder.findById(source, R.id.act_share_weichat);
		if (view == null) {
			throw new IllegalStateException("Required view with id '2131493113' for method 'send2Weichat' was not found. If this view is optional add '@Optional' annotation.");
		}
		view.setOnClickListener(
			new View.OnClickListener() {
				@Override public void onClick(View view) {
					target.send2Weichat();
				}
			});
		view = finder.findById(source, R.id.act_share_create_url);
		if (view == null) {
			throw new IllegalStateException("Required view with id '2131493114' for method 'doCreateUrl' was not found. If this view is optional add '@Optional' annotation.");
		}
		view.setOnClickListener(
			new View.OnClickListener() {
				@Override public void onClick(View view) {
					target.doCreateUrl();
				}
			});
		view = finder.findById(source, R.id.act_share_delete);
		if (view == null) {
			throw new IllegalStateException("Required view with id '2131493118' for method 'deleteArticle' was not found. If this view is optional add '@Optional' annotation.");
		}
		view.setOnClickListener(
			new View.OnClickListener() {
				@Override public void onClick(View view) {
					target.deleteArticle();
				}
			});
		view = finder.findById(source, R.id.act_share_more);
		if (view == null) {
			throw new IllegalStateException("Required view with id '2131493117' for method 'share2More' was not found. If this view is optional add '@Optional' annotation.");
		}
		view.setOnClickListener(
			new View.OnClickListener() {
				@Override public void onClick(View view) {
					target.share2More();
				}
			});
	}

	/**
	 * Only the two stored fields are cleared. The listeners attached in inject stay on their
	 * views.
	 */
	public static void reset(com.vellefen.weiconotepro.share.ShareForTimelineActivity target) {
		BaseActivity$$ViewInjector.reset(target);
		target.mShareBg = null;
		target.mShareContainer = null;
	}
}
