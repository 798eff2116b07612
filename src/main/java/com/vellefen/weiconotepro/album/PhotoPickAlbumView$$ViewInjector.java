/*
 * Binds the two ImageView fields of PhotoPickAlbumView by looking each id up in the given source;
 * a missing view stops with an IllegalStateException that names the field. reset sets both fields
 * back to null.
 */
package com.vellefen.weiconotepro.album;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.vellefen.weiconotepro.R;

public class PhotoPickAlbumView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final PhotoPickAlbumView target, Object source) {
    View view;
    // The preview is looked up before the selection mark, so a layout missing both reports the
    // preview first.
    view = finder.findById(source, R.id.albumPreview);
    if (view == null) {
      throw new IllegalStateException("Required view with id '"
          + "2131493260" + "' for field 'mAlbumPreview' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mAlbumPreview = (ImageView) view;
    view = finder.findById(source, R.id.album_photo_selected);
    if (view == null) {
      throw new IllegalStateException("Required view with id '"
          + "2131493261" + "' for field 'mAlbumSelected' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mAlbumSelected = (ImageView) view;
  }

  public static void reset(PhotoPickAlbumView target) {
    target.mAlbumPreview = null;
    target.mAlbumSelected = null;
  }
}
