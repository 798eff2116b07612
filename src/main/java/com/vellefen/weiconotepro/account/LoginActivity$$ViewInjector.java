/*
 * Binds LoginActivity's views and click handlers onto a given source. The base activity's bindings
 * come first. Then the header pager and page indicator are looked up by id and stored in the
 * activity's fields, and the login and enter buttons get listeners that call sinaAuth and
 * enterMainTabAvtivity. If any of the four ids is missing from the source, binding stops with an
 * IllegalStateException. reset undoes the field bindings after the base reset.
 */
package com.vellefen.weiconotepro.account;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.vellefen.weiconotepro.R;
import com.vellefen.weiconotepro.base.BaseActivity$$ViewInjector;
import com.vellefen.weiconotepro.view.RoundPageIndicator;

public class LoginActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final LoginActivity target, Object source) {
    BaseActivity$$ViewInjector.inject(finder, target, source);

    View view;
    view = finder.findById(source, R.id.header_viewpager);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493009' for field 'viewPager' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.viewPager = (ViewPager) view;
    view = finder.findById(source, R.id.page_indicator);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493008' for field 'mPageIndicator' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mPageIndicator = (RoundPageIndicator) view;
    view = finder.findById(source, R.id.act_login_btn);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493011' for method 'sinaAuth' was not found. If this view is optional add '@Optional' annotation.");
    }
    // The listener holds the target activity and calls its method on each click.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.sinaAuth();
        }
      });
    view = finder.findById(source, R.id.enter);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493012' for method 'enterMainTabAvtivity' was not found. If this view is optional add '@Optional' annotation.");
    }
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.enterMainTabAvtivity();
        }
      });
  }

  /**
   * Only the two view fields are cleared; the click listeners stay on their views.
   */
  public static void reset(LoginActivity target) {
    BaseActivity$$ViewInjector.reset(target);
    target.viewPager = null;
    target.mPageIndicator = null;
  }
}
