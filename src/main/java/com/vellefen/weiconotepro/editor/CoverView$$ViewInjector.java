/*
 * Copies seven child views of a CoverView, looked up by resource id through a ButterKnife Finder,
 * into that view's package-private fields, and wires the remove-cover and summary views to click
 * handlers on the target. inject must run after the cover layout has been inflated. CoverView
 * calls it from onFinishInflate. reset only nulls the fields again.
 */
package com.vellefen.weiconotepro.editor;

import android.view.View;

import butterknife.ButterKnife;

import com.vellefen.weiconotepro.R;

public class CoverView$$ViewInjector {
    /**
     * Views are resolved and assigned in a fixed order. The first missing id throws
     * IllegalStateException naming the field, so every field after it stays unassigned.
     */
    public static void inject(ButterKnife.Finder finder, final com.vellefen.weiconotepro.editor.CoverView target, Object source) {
        // One local is reused for every lookup. Each cast below throws ClassCastException if the
        // layout puts a different widget type under that id.
        View view;
        view = finder.findById(source, R.id.cover_add);
        if (null == view) {
            throw new IllegalStateException("Required view with id '2131493229' for field 'mCoverAdd' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.mCoverAdd = (android.widget.FrameLayout)view;

        view = finder.findById(source, R.id.cover_image);
        if (null == view) {
            throw new IllegalStateException("Required view with id '2131493230' for field 'mCoverImage' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.mCoverImage = (com.vellefen.weiconotepro.editor.DataImageView)view;

        view = finder.findById(source, R.id.cover_tip);
        if (null == view) {
            throw new IllegalStateException("Required view with id '2131493233' for field 'mCoverTip' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.mCoverTip = (android.widget.ImageView)view;

        view = finder.findById(source, R.id.cover_remove);
        if (null == view) {
            throw new IllegalStateException("Required view with id '2131493232' for field 'mCoverRemove' and method 'removeCover' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.mCoverRemove = (android.widget.ImageView)view;
        // Clicking the remove icon calls target.removeCover, which only opens a confirmation
        // dialog; the cover is cleared in that dialog's positive callback.
        view.setOnClickListener(
                new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(
                            android.view.View p0
                    ) {
                        target.removeCover();
                    }
                });

        view = finder.findById(source, R.id.cover_title);
        if (null == view) {
            throw new IllegalStateException("Required view with id '2131493234' for field 'mTitle' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.mTitle = (android.widget.EditText)view;

        view = finder.findById(source, R.id.cover_summary);
        if (null == view) {
            throw new IllegalStateException("Required view with id '2131493236' for field 'mSummary' and method 'editSummary' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.mSummary = (android.widget.TextView)view;
        // Clicking the summary text calls target.editSummary, which hands the current summary to
        // EventBus subscribers.
        view.setOnClickListener(
                new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(
                            android.view.View p0
                    ) {
                        target.editSummary();
                    }
                });

        view = finder.findById(source, R.id.cover_image_pay);
        if (null == view) {
            throw new IllegalStateException("Required view with id '2131493231' for field 'mCoverPay' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.mCoverPay = (android.widget.ImageView)view;
    }

    /**
     * Clears the references so the target no longer holds the views. The click listeners set in
     * inject stay attached to the views themselves.
     */
    public static void reset(com.vellefen.weiconotepro.editor.CoverView target) {
        target.mCoverAdd = null;
        target.mCoverImage = null;
        target.mCoverTip = null;
        target.mCoverRemove = null;
        target.mTitle = null;
        target.mSummary = null;
        target.mCoverPay = null;
    }
}
