/*
 * Binds FeedBackActivity's views on top of the base activity's bindings. inject stores the content
 * and contact fields and the send view in the target, wires send clicks to gotoSend and back
 * clicks to gotoFinish; reset clears the three stored fields. Lookups run in order, and the first
 * missing view throws an IllegalStateException, so the views after it stay unbound.
 */
package com.vellefen.weiconotepro.setting;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.vellefen.weiconotepro.R;
import com.vellefen.weiconotepro.base.BaseActivity$$ViewInjector;

public class FeedBackActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final FeedBackActivity target, Object source) {
    // Base bindings run first, so inherited fields are set before this class's own.
    BaseActivity$$ViewInjector.inject(finder, target, source);

    View view;
    view = finder.findById(source, R.id.content);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.content
          + "' for field 'contentEditText' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.contentEditText = (EditText) view;
    view = finder.findById(source, R.id.content_way);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.content_way
          + "' for field 'contentWayEditText' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.contentWayEditText = (EditText) view;
    view = finder.findById(source, R.id.send);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.send
          + "' for field 'mSend' and method 'gotoSend' was not found. If this view is optional add '@Optional' annotation.");
    }
    // The send view is both stored and wired: the activity needs the field to enable, disable and
    // recolor it, and the click runs gotoSend.
    target.mSend = (TextView) view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View p0) {
        target.gotoSend();
      }
    });
    view = finder.findById(source, R.id.back);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.back
          + "' for method 'gotoFinish' was not found. If this view is optional add '@Optional' annotation.");
    }
    // The back button only gets a listener, so reset has no field of its own to clear for it.
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View p0) {
        target.gotoFinish();
      }
    });
  }

  public static void reset(FeedBackActivity target) {
    BaseActivity$$ViewInjector.reset(target);

    // Clearing these references keeps the views from being reached through the activity after
    // reset.
    target.contentEditText = null;
    target.contentWayEditText = null;
    target.mSend = null;
  }
}
