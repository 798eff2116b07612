/*
 * Binds SplashActivity's single icon view after the base activity's bindings, throwing
 * IllegalStateException if the icon id is missing; reset clears the base fields and then mIcon.
 */
package com.vellefen.weiconotepro;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

public class SplashActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final com.vellefen.weiconotepro.SplashActivity target, Object source) {
        com.vellefen.weiconotepro.base.BaseActivity$$ViewInjector.inject(finder, target, source);

        View view;
        view = finder.findById(source, R.id.icon);
        if (view == null) {
            throw new IllegalStateException("Required view with id '" + R.id.icon + "' for field 'mIcon' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.mIcon = (ImageView) view;
    }

    public static void reset(com.vellefen.weiconotepro.SplashActivity target) {
        com.vellefen.weiconotepro.base.BaseActivity$$ViewInjector.reset(target);
        target.mIcon = null;
    }
}
