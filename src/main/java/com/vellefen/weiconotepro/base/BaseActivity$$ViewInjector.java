package com.vellefen.weiconotepro.base;

import android.view.View;

import butterknife.ButterKnife;

import com.vellefen.weiconotepro.R;

/**
 * Binds BaseActivity's optional views: the header and the back view, whose tap calls
 * clickOnBack. Layouts without them are fine.
 */
public class BaseActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.vellefen.weiconotepro.base.BaseActivity target, Object source) {
    View view;
    view = finder.findById(source, R.id.header_layout);
    target.mHeaderLayout = view;
    view = finder.findById(source, R.id.act_back);
    if (view != null) {
      view.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(
            View view) {
            target.clickOnBack();
          }
        });
    }
  }

  public static void reset(com.vellefen.weiconotepro.base.BaseActivity target) {
    target.mHeaderLayout = null;
  }
}
