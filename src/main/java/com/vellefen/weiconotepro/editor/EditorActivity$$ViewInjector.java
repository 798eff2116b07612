/*
 * Binds the editor screen's views into the fields of an EditorActivity and wires click handlers to
 * its methods, and clears those fields again on reset. inject first calls the base activity
 * binder. It then looks up thirty view ids through the given ButterKnife Finder against source.
 * The first id that is missing stops it with IllegalStateException. Each found view is cast to its
 * field's type, and seventeen of them get an OnClickListener that calls a no-argument method on
 * the target. reset mirrors this by clearing the base fields and then setting the same thirty
 * fields to null.
 */
package com.vellefen.weiconotepro.editor;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerViewFixed;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.vellefen.weiconotepro.R;
import com.vellefen.weiconotepro.base.BaseActivity$$ViewInjector;
import com.vellefen.weiconotepro.view.RoundPageIndicator;

public class EditorActivity$$ViewInjector {


    /**
     * Every lookup is required, so the views must already be present in source when this runs. If
     * an id is missing, the method stops part way through: fields bound before that id keep their
     * views and the fields after it are never assigned.
     */
    public static void inject(final butterknife.ButterKnife.Finder finder, final EditorActivity target, Object source) {
        // The base activity's fields are bound before the editor's own, so a missing base view
        // throws before any editor field is touched.
        BaseActivity$$ViewInjector.inject(finder, target, source);

        // One local variable is reused for every lookup. Each block overwrites it before use, so a
        // block's cast and listener apply to the view found for that block's own id.
        View view;
        view = finder.findById(source, R.id.act_editor_hide);
        // Null means the id is not in the searched view hierarchy. The exception text gives the
        // id's integer value and the field it was meant for, which points to the layout entry that
        // is missing.
        if (view == null) {
            throw new IllegalStateException("Required view with id '" +
                    R.id.act_editor_hide + "' for field 'mHideEdittext' was not found. If this view is optional add '@Optional' annotation.");
        }
        // The cast throws ClassCastException if the layout puts a different widget type under this
        // id, so changing a widget's type in the layout means changing the field type too.
        target.mHideEdittext = (EditText) view;

        view = finder.findById(source, R.id.act_editor_bar);
        if (view == null) {
            throw new IllegalStateException("Required view with id '" +
                    R.id.act_editor_bar + "' for field 'mEditorBar' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.mEditorBar = (ViewGroup) view;

        // The album button is the first lookup that binds a field and also attaches a listener;
        // the error message names both so either use can be traced to this id.
        view = finder.findById(source, R.id.act_editor_album);
        if (view == null) {
            throw new IllegalStateException("Required view with id '" +
                    R.id.act_editor_album + "' for field 'mEditorAlbum' and method 'insertImage' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.mEditorAlbum = (ImageView) view;
        // The anonymous listener captures the final target, so every tap calls insertImage on this
        // activity instance for as long as the view keeps the listener. The clicked view passed in
        // as p0 is ignored.
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(
                    View p0
            ) {
                target.insertImage();
            }
        });

        // Bound as the custom EditorView type, so the layout must declare that class under this
        // id.
        view = finder.findById(source, R.id.act_editor_editor);
        if (view == null) {
            throw new IllegalStateException("Required view with id '" +
                    R.id.act_editor_editor + "' for field 'mEditor' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.mEditor = (EditorView) view;

        // The container and the color container are bound only as fields; neither gets a listener
        // here.
        view = finder.findById(source, R.id.act_editor_container);
        if (view == null) {
            throw new IllegalStateException("Required view with id '" +
                    R.id.act_editor_container + "' for field 'mEditorContainer' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.mEditorContainer = (LinearLayout) view;

        view = finder.findById(source, R.id.act_editor_color_container);
        if (view == null) {
            throw new IllegalStateException("Required view with id '" +
                    R.id.act_editor_color_container + "' for field 'mEditorColorContainer' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.mEditorColorContainer = (ViewGroup) view;

        // This one id is both the CoverView field and the tap target that calls chooseCover.
        view = finder.findById(source, R.id.act_editor_cover_container);
        if (view == null) {
            throw new IllegalStateException("Required view with id '" +
                    R.id.act_editor_cover_container + "' for field 'mCoverView' and method 'chooseCover' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.mCoverView = (CoverView) view;
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(
                    View p0
            ) {
                target.chooseCover();
            }
        });

        // Each paragraph button from here through the add button pairs an ImageView field with a
        // target method. It follows the same lookup, null check, cast and listener steps as the
        // album button.
        view = finder.findById(source, R.id.act_editor_blockquote);
        if (view == null) {
            throw new IllegalStateException("Required view with id '" +
                    R.id.act_editor_blockquote + "' for field 'mActEditorBlockquote' and method 'clickOnBlock' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.mActEditorBlockquote = (ImageView) view;
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(
                    View p0
            ) {
                target.clickOnBlock();
            }
        });

        view = finder.findById(source, R.id.act_editor_ul);
        if (view == null) {
            throw new IllegalStateException("Required view with id '" +
                    R.id.act_editor_ul + "' for field 'mActEditorUl' and method 'clickOnLi' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.mActEditorUl = (ImageView) view;
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(
                    View p0
            ) {
                target.clickOnLi();
            }
        });

        // The link button calls addLink. The style bar below has its own link button, which calls
        // styleLink instead.
        view = finder.findById(source, R.id.act_editor_link);
        if (view == null) {
            throw new IllegalStateException("Required view with id '" +
                    R.id.act_editor_link + "' for field 'mActEditorLink' and method 'addLink' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.mActEditorLink = (ImageView) view;
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(
                    View p0
            ) {
                target.addLink();
            }
        });

        view = finder.findById(source, R.id.act_editor_hr);
        if (view == null) {
            throw new IllegalStateException("Required view with id '" +
                    R.id.act_editor_hr + "' for field 'mActEditorHr' and method 'addHr' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.mActEditorHr = (ImageView) view;
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(
                    View p0
            ) {
                target.addHr();
            }
        });

        // The more button calls showMoreContainer. The container named mContainerMore is bound
        // further down, and both must exist for inject to finish.
        view = finder.findById(source, R.id.act_editor_more);
        if (view == null) {
            throw new IllegalStateException("Required view with id '" +
                    R.id.act_editor_more + "' for field 'mActEditorMore' and method 'showMoreContainer' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.mActEditorMore = (ImageView) view;
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(
                    View p0
            ) {
                target.showMoreContainer();
            }
        });

        // The paragraph type button calls clickOnParagraphType. The normal, H1 and H2 entries
        // bound below are only assigned to fields.
        view = finder.findById(source, R.id.act_editor_paragraph_type);
        if (view == null) {
            throw new IllegalStateException("Required view with id '" +
                    R.id.act_editor_paragraph_type + "' for field 'mActEditorParagraph' and method 'clickOnParagraphType' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.mActEditorParagraph = (ImageView) view;
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(
                    View p0
            ) {
                target.clickOnParagraphType();
            }
        });

        view = finder.findById(source, R.id.act_editor_add);
        if (view == null) {
            throw new IllegalStateException("Required view with id '" +
                    R.id.act_editor_add + "' for field 'mActAdd' and method 'clickOnAdd' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.mActAdd = (ImageView) view;
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(
                    View p0
            ) {
                target.clickOnAdd();
            }
        });

        // The mask is bound as a plain View, so any widget type under this id passes the cast.
        // Taps on it go to clickOnMask.
        view = finder.findById(source, R.id.act_editor_mask);
        if (view == null) {
            throw new IllegalStateException("Required view with id '" +
                    R.id.act_editor_mask + "' for field 'mActionMask' and method 'clickOnMask' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.mActionMask = (View) view;
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(
                    View p0
            ) {
                target.clickOnMask();
            }
        });

        // Cast to RecyclerViewFixed rather than the stock RecyclerView, so the layout must use
        // that class under this id.
        view = finder.findById(source, R.id.act_editor_more_container);
        if (view == null) {
            throw new IllegalStateException("Required view with id '" +
                    R.id.act_editor_more_container + "' for field 'mContainerMore' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.mContainerMore = (RecyclerViewFixed) view;

        // The normal, H1 and H2 paragraph type entries get fields only. No listener is attached to
        // them in this method.
        view = finder.findById(source, R.id.act_editor_type_normal);
        if (view == null) {
            throw new IllegalStateException("Required view with id '" +
                    R.id.act_editor_type_normal + "' for field 'mActEditorNormal' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.mActEditorNormal = (TextView) view;

        view = finder.findById(source, R.id.act_editor_type_h1);
        if (view == null) {
            throw new IllegalStateException("Required view with id '" +
                    R.id.act_editor_type_h1 + "' for field 'mActEditorH1' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.mActEditorH1 = (TextView) view;

        view = finder.findById(source, R.id.act_editor_type_h2);
        if (view == null) {
            throw new IllegalStateException("Required view with id '" +
                    R.id.act_editor_type_h2 + "' for field 'mActEditorH2' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.mActEditorH2 = (TextView) view;

        // The style bar container is bound before its buttons. The five style buttons below attach
        // listeners that call styleBold, styleItalic, styleStrike, styleColorSpan and styleLink in
        // that order.
        view = finder.findById(source, R.id.act_editor_action_style);
        if (view == null) {
            throw new IllegalStateException("Required view with id '" +
                    R.id.act_editor_action_style + "' for field 'mEditorActionStyleBar' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.mEditorActionStyleBar = (LinearLayout) view;

        view = finder.findById(source, R.id.act_editor_style_bold_btn);
        if (view == null) {
            throw new IllegalStateException("Required view with id '" +
                    R.id.act_editor_style_bold_btn + "' for field 'mEditorStyleBoldBtn' and method 'styleBold' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.mEditorStyleBoldBtn = (ImageView) view;
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(
                    View p0
            ) {
                target.styleBold();
            }
        });

        view = finder.findById(source, R.id.act_editor_style_italic_btn);
        if (view == null) {
            throw new IllegalStateException("Required view with id '" +
                    R.id.act_editor_style_italic_btn + "' for field 'mEditorStyleItalicBtn' and method 'styleItalic' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.mEditorStyleItalicBtn = (ImageView) view;
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(
                    View p0
            ) {
                target.styleItalic();
            }
        });

        view = finder.findById(source, R.id.act_editor_style_strike_btn);
        if (view == null) {
            throw new IllegalStateException("Required view with id '" +
                    R.id.act_editor_style_strike_btn + "' for field 'mEditorStyleStrikeBtn' and method 'styleStrike' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.mEditorStyleStrikeBtn = (ImageView) view;
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(
                    View p0
            ) {
                target.styleStrike();
            }
        });

        view = finder.findById(source, R.id.act_editor_style_color_btn);
        if (view == null) {
            throw new IllegalStateException("Required view with id '" +
                    R.id.act_editor_style_color_btn + "' for field 'mEditorStyleColorBtn' and method 'styleColorSpan' was not found. If this view is optional add '@Optional' annotation.");
        }
        // Unlike the other style buttons, the color button is typed as a plain View, so it accepts
        // any widget.
        target.mEditorStyleColorBtn = (View) view;
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(
                    View p0
            ) {
                target.styleColorSpan();
            }
        });

        view = finder.findById(source, R.id.act_editor_style_link_btn);
        if (view == null) {
            throw new IllegalStateException("Required view with id '" +
                    R.id.act_editor_style_link_btn + "' for field 'mEditorStyleLinkBtn' and method 'styleLink' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.mEditorStyleLinkBtn = (ImageView) view;
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(
                    View p0
            ) {
                target.styleLink();
            }
        });

        // The length notice is bound as a field only, with no listener.
        view = finder.findById(source, R.id.act_editor_length_notify);
        if (view == null) {
            throw new IllegalStateException("Required view with id '" +
                    R.id.act_editor_length_notify + "' for field 'mLengthNotify' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.mLengthNotify = (TextView) view;

        // The color ViewPager and the RoundPageIndicator below are bound one after the other, but
        // this method does not connect them to each other.
        view = finder.findById(source, R.id.act_editor_color_viewpager);
        if (view == null) {
            throw new IllegalStateException("Required view with id '" +
                    R.id.act_editor_color_viewpager + "' for field 'mEditorColorViewpager' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.mEditorColorViewpager = (ViewPager) view;

        view = finder.findById(source, R.id.act_editor_indicator);
        if (view == null) {
            throw new IllegalStateException("Required view with id '" +
                    R.id.act_editor_indicator + "' for field 'mIndicator' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.mIndicator = (RoundPageIndicator) view;

        // The finish text calls clickOnFinish when tapped.
        view = finder.findById(source, R.id.act_editor_finish);
        if (view == null) {
            throw new IllegalStateException("Required view with id '" +
                    R.id.act_editor_finish + "' for field 'mFinish' and method 'clickOnFinish' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.mFinish = (TextView) view;
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(
                    View p0
            ) {
                target.clickOnFinish();
            }
        });

        // tips_layout does not use the act_editor_ prefix the other ids share, but it is just as
        // required. Its lookup comes last, so a missing tips layout throws only after every other
        // field has been assigned.
        view = finder.findById(source, R.id.tips_layout);
        if (view == null) {
            throw new IllegalStateException("Required view with id '" +
                    R.id.tips_layout + "' for field 'mTipsLayout' and method 'tipsOnclick' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.mTipsLayout = (RelativeLayout) view;
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(
                    View p0
            ) {
                target.tipsOnclick();
            }
        });
    }

    /**
     * Clears the base binding first, then sets each of the thirty fields assigned in inject to
     * null, in the same order. Listeners set in inject stay attached to the views; only the
     * activity's references are dropped, so reading one of these fields afterwards gives null.
     */
    public static void reset(EditorActivity target) {
        BaseActivity$$ViewInjector.reset(target);
        target.mHideEdittext = null;
        target.mEditorBar = null;
        target.mEditorAlbum = null;
        target.mEditor = null;
        target.mEditorContainer = null;
        target.mEditorColorContainer = null;
        target.mCoverView = null;
        target.mActEditorBlockquote = null;
        target.mActEditorUl = null;
        target.mActEditorLink = null;
        target.mActEditorHr = null;
        target.mActEditorMore = null;
        target.mActEditorParagraph = null;
        target.mActAdd = null;
        target.mActionMask = null;
        target.mContainerMore = null;
        target.mActEditorNormal = null;
        target.mActEditorH1 = null;
        target.mActEditorH2 = null;
        target.mEditorActionStyleBar = null;
        target.mEditorStyleBoldBtn = null;
        target.mEditorStyleItalicBtn = null;
        target.mEditorStyleStrikeBtn = null;
        target.mEditorStyleColorBtn = null;
        target.mEditorStyleLinkBtn = null;
        target.mLengthNotify = null;
        target.mEditorColorViewpager = null;
        target.mIndicator = null;
        target.mFinish = null;
        target.mTipsLayout = null;
    }
}
