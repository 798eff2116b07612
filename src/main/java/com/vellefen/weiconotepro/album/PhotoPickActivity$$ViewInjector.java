/*
 * Connects PhotoPickActivity's view fields and click handlers to the views found by resource id in
 * a source, and disconnects them again. inject first runs BaseActivity's binder, then looks up
 * each id in turn, throws IllegalStateException when a view is missing, casts it and stores it on
 * the target. For seven of the views it also installs a click listener that calls an activity
 * method. reset undoes this the same way, base class first and then each field set here, so the
 * two methods must stay in step whenever a field is added or removed.
 */
package com.vellefen.weiconotepro.album;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.vellefen.weiconotepro.R;
import com.vellefen.weiconotepro.base.BaseActivity$$ViewInjector;

public class PhotoPickActivity$$ViewInjector {
  /**
   * The lookups run in a fixed order, and the first missing view aborts with an exception. When
   * that happens, fields bound before it stay assigned and the fields after it stay null.
   */
  public static void inject(ButterKnife.Finder finder, final PhotoPickActivity target, Object source) {
    // The base class's fields are bound before this class's, so views declared in BaseActivity are
    // in place before any of this activity's views are looked up.
    BaseActivity$$ViewInjector.inject(finder, target, source);

    View view;
    view = finder.findById(source, R.id.gridView);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493064' for field 'mGridView' was not found. If this view is optional add '@Optional' annotation.");
    }
    // The cast throws ClassCastException if the layout has a different widget type at this id.
    // Fields declared as plain View, such as mBottom, accept any widget.
    target.mGridView = (GridView) view;
    view = finder.findById(source, R.id.album_list_container);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493065' for field 'mAlbumListContainer' and method 'hideAlbumDropdown' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mAlbumListContainer = (FrameLayout) view;
    // The anonymous listener captures the final target parameter, so a tap on the album list
    // container calls hideAlbumDropdown on that same activity instance.
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        target.hideAlbumDropdown();
      }
    });
    view = finder.findById(source, R.id.album_list);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493066' for field 'mAlbumList' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mAlbumList = (ListView) view;
    view = finder.findById(source, R.id.album_name);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493056' for field 'mAlbumName' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mAlbumName = (TextView) view;
    view = finder.findById(source, R.id.act_photo_finish);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493053' for field 'mComplete' and method 'onNextPress' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mComplete = (TextView) view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        target.onNextPress();
      }
    });
    view = finder.findById(source, R.id.album_title);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493057' for field 'mAlbumTitleCover' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mAlbumTitleCover = (TextView) view;
    view = finder.findById(source, R.id.album_folder);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493055' for field 'mAlbumTitleAlbum' and method 'showAlbumDrapdown' was not found. If this view is optional add '@Optional' annotation.");
    }
    // mAlbumTitleAlbum is typed as View, so no cast is needed. Its click opens the album dropdown
    // through showAlbumDrapdown.
    target.mAlbumTitleAlbum = view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        target.showAlbumDrapdown();
      }
    });
    view = finder.findById(source, R.id.act_photo_count);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493054' for field 'mPhotoCount' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mPhotoCount = (TextView) view;
    view = finder.findById(source, R.id.act_pp_album);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493060' for field 'mBottomAlbum' and method 'showAlbum' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mBottomAlbum = view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        target.showAlbum();
      }
    });
    view = finder.findById(source, R.id.act_pp_cover);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493061' for field 'mBottomCover' and method 'showCovers' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mBottomCover = view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        target.showCovers();
      }
    });
    view = finder.findById(source, R.id.act_pp_source);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493062' for field 'mBottomSource' and method 'showImageSource' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mBottomSource = view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        target.showImageSource();
      }
    });
    view = finder.findById(source, R.id.act_pp_camera);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493063' for field 'mBottomCamera' and method 'takePicture' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mBottomCamera = view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        target.takePicture();
      }
    });
    view = finder.findById(source, R.id.act_pp_bottomview);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493059' for field 'mBottom' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mBottom = view;
    view = finder.findById(source, R.id.header_sp_tip);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493058' for field 'mHeaderTip' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mHeaderTip = (TextView) view;
  }

  /**
   * Clears every field that inject assigned, in the same order. The click listeners stay attached
   * to the views; only the activity's references to those views are dropped.
   */
  public static void reset(PhotoPickActivity target) {
    // The base class's fields are cleared first, which mirrors the order used in inject.
    BaseActivity$$ViewInjector.reset(target);

    target.mGridView = null;
    target.mAlbumListContainer = null;
    target.mAlbumList = null;
    target.mAlbumName = null;
    target.mComplete = null;
    target.mAlbumTitleCover = null;
    target.mAlbumTitleAlbum = null;
    target.mPhotoCount = null;
    target.mBottomAlbum = null;
    target.mBottomCover = null;
    target.mBottomSource = null;
    target.mBottomCamera = null;
    target.mBottom = null;
    target.mHeaderTip = null;
  }
}
