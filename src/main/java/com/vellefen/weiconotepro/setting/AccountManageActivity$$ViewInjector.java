/*
 * Binds AccountManageActivity's views on top of the base activity's bindings. inject finds the
 * account list and the back button in source, stores the list in the target's field and sends back
 * clicks to gotoFinish; reset clears that field. A view missing from source stops injection with
 * an IllegalStateException naming its id and member.
 */
package com.vellefen.weiconotepro.setting;

import android.support.v7.widget.RecyclerViewFixed;
import android.view.View;

import butterknife.ButterKnife;

import com.vellefen.weiconotepro.R;
import com.vellefen.weiconotepro.base.BaseActivity$$ViewInjector;

public class AccountManageActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final AccountManageActivity target, Object source) {
    // Base bindings run first, so inherited fields are set before this class's own.
    BaseActivity$$ViewInjector.inject(finder, target, source);

    View view;
    view = finder.findById(source, R.id.account_listview);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.account_listview
          + "' for field 'accountRecyclerView' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.accountRecyclerView = (RecyclerViewFixed) view;
    view = finder.findById(source, R.id.back);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.back
          + "' for method 'gotoFinish' was not found. If this view is optional add '@Optional' annotation.");
    }
    // The back button keeps no field, so reset has nothing of its own to clear for it.
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View p0) {
        target.gotoFinish();
      }
    });
  }

  public static void reset(AccountManageActivity target) {
    BaseActivity$$ViewInjector.reset(target);

    target.accountRecyclerView = null;
  }
}
