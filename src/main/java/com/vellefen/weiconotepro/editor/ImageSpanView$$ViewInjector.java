/*
 * Binds the views of an ImageSpanView's inflated layout to its fields and routes their clicks to
 * its methods. inject looks up each view by id through the Finder from the given source, stops
 * with an IllegalStateException at the first id it cannot find, casts the view to the field's type
 * and, for five of the views, installs a click listener that calls back into the target. reset
 * sets every bound field back to null. ImageSpanView calls ButterKnife.inject when it is attached
 * to a window, so its bound fields stay null until then.
 */
package com.vellefen.weiconotepro.editor;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.vellefen.weiconotepro.R;

public class ImageSpanView$$ViewInjector {
    /**
     * Views are bound in field order. A missing id aborts partway through, which leaves the
     * earlier fields set and the later ones untouched. A view whose type does not match its field
     * fails the cast with a ClassCastException.
     */
    public static void inject(ButterKnife.Finder finder, final ImageSpanView target, Object source) {
        View view;
        view = finder.findById(source, R.id.note_image_mask);
        // Every view here is required, so a null lookup throws at once instead of leaving a null
        // field behind.
        if (view == null) {
            throw new IllegalStateException("Required view with id '" + R.id.note_image_mask + "' for field 'mImageMask' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.mImageMask = view;
        view = finder.findById(source, R.id.note_image_edit_description);
        if (view == null) {
            throw new IllegalStateException("Required view with id '" + R.id.note_image_edit_description + "' for field 'mImageEditDescription' and method 'showDescription' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.mImageEditDescription = (TextView) view;
        // The listener captures target, so each click calls the method on the view that was bound.
        // Here that method is showDescription, which does nothing outside edit mode.
        view.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                target.showDescription();
            }
        });
        view = finder.findById(source, R.id.note_image_del);
        if (view == null) {
            throw new IllegalStateException("Required view with id '" + R.id.note_image_del + "' for field 'mImageDel' and method 'removeSelf' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.mImageDel = (ImageView) view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                target.removeSelf();
            }
        });
        view = finder.findById(source, R.id.note_image_crop);
        if (view == null) {
            throw new IllegalStateException("Required view with id '" + R.id.note_image_crop + "' for field 'mImageCrop' and method 'cropSelf' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.mImageCrop = (ImageView) view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                target.cropSelf();
            }
        });
        view = finder.findById(source, R.id.note_image_change);
        if (view == null) {
            throw new IllegalStateException("Required view with id '" + R.id.note_image_change + "' for field 'mImageChange' and method 'changeSelf' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.mImageChange = (ImageView) view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                target.changeSelf();
            }
        });
        view = finder.findById(source, R.id.note_image_source);
        if (view == null) {
            throw new IllegalStateException("Required view with id '" + R.id.note_image_source + "' for field 'mImageSource' and method 'add2Source' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.mImageSource = (ImageView) view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                target.add2Source();
            }
        });
        view = finder.findById(source, R.id.note_image_description);
        if (view == null) {
            throw new IllegalStateException("Required view with id '" + R.id.note_image_description + "' for field 'mImageDescription' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.mImageDescription = (EditText) view;
        view = finder.findById(source, R.id.note_image_description_notify);
        if (view == null) {
            throw new IllegalStateException("Required view with id '" + R.id.note_image_description_notify + "' for field 'mImageDescriptionNotify' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.mImageDescriptionNotify = (TextView) view;
    }

    /**
     * Clears the references only; the click listeners already set on the views stay in place.
     */
    public static void reset(ImageSpanView target) {
        target.mImageMask = null;
        target.mImageEditDescription = null;
        target.mImageDel = null;
        target.mImageCrop = null;
        target.mImageChange = null;
        target.mImageSource = null;
        target.mImageDescription = null;
        target.mImageDescriptionNotify = null;
    }
}
