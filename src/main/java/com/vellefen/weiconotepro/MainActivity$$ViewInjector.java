/*
 * Binds MainActivity's view fields and click handlers from a view source through the given finder,
 * after first running the base activity's binding. Each required id is looked up in turn. A
 * missing view stops the binding with an IllegalStateException that names the field or method the
 * view was meant for. reset undoes only the field assignments, so it belongs after an inject on
 * the same target.
 */
package com.vellefen.weiconotepro;

import android.support.v7.widget.RecyclerViewFixed;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

public class MainActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final com.vellefen.weiconotepro.MainActivity target, Object source) {
        // The base class's views are bound first so its fields are ready before this class's own;
        // reset keeps the same order.
        com.vellefen.weiconotepro.base.BaseActivity$$ViewInjector.inject(finder, target, source);

        // One local is reused for every lookup; each block reassigns it before its null check.
        View view;
        view = finder.findById(source, R.id.tips_layout);
        if (view == null) {
            throw new IllegalStateException("Required view with id '" + R.id.tips_layout + "' for field 'mTipsLayout' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.mTipsLayout = (LinearLayout) view;
        view = finder.findById(source, R.id.act_main_recycler);
        if (view == null) {
            throw new IllegalStateException("Required view with id '" + R.id.act_main_recycler + "' for field 'recycler' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.recycler = (RecyclerViewFixed) view;
        view = finder.findById(source, R.id.draft_inner_layout);
        if (view == null) {
            // This view serves twice: it is stored in mDraftInnerLyaout and also wired to
            // goDraftFailListActivity, so one missing id breaks both.
            throw new IllegalStateException("Required view with id '" + R.id.draft_inner_layout + "' for field 'mDraftInnerLyaout' and method 'goDraftFailListActivity' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.mDraftInnerLyaout = (RelativeLayout) view;
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        target.goDraftFailListActivity();
                    }
                }
        );
        view = finder.findById(source, R.id.tips);
        if (view == null) {
            throw new IllegalStateException("Required view with id '" + R.id.tips + "' for field 'mTips' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.mTips = (TextView) view;
        // The edit, back and draft_sequence views back no field; they are looked up only to attach
        // click listeners, so reset has nothing to clear for them.
        view = finder.findById(source, R.id.edit);
        if (view == null) {
            throw new IllegalStateException("Required view with id '" + R.id.edit + "' for method 'addNew' was not found. If this view is optional add '@Optional' annotation.");
        }
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The clicked view is passed through because addNew and goBack take a View
                        // parameter, while the other two handlers take none.
                        target.addNew(v);
                    }
                }
        );
        view = finder.findById(source, R.id.back);
        if (view == null) {
            throw new IllegalStateException("Required view with id '" + R.id.back + "' for method 'goBack' was not found. If this view is optional add '@Optional' annotation.");
        }
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        target.goBack(v);
                    }
                }
        );
        view = finder.findById(source, R.id.draft_sequence);
        if (view == null) {
            throw new IllegalStateException("Required view with id '" + R.id.draft_sequence + "' for method 'clickToShowPop' was not found. If this view is optional add '@Optional' annotation.");
        }
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        target.clickToShowPop();
                    }
                }
        );
    }

    /**
     * Clears the four field references set in inject, after resetting the base class's fields; the
     * click listeners stay attached to their views.
     */
    public static void reset(com.vellefen.weiconotepro.MainActivity target) {
        com.vellefen.weiconotepro.base.BaseActivity$$ViewInjector.reset(target);
        target.mTipsLayout = null;
        target.recycler = null;
        target.mDraftInnerLyaout = null;
        target.mTips = null;
    }
}
