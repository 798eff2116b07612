/*
 * Binds TemplateActivity's views. After the base activity bindings, it assigns the recycler found
 * by template_recycler and sends the back view's clicks to goBack. A missing view throws
 * IllegalStateException naming the id and the field or method. reset undoes the base bindings and
 * nulls recycler, but the click listener stays on the back view.
 */
package com.vellefen.weiconotepro.template;

import android.support.v7.widget.RecyclerViewFixed;
import android.view.View;

import butterknife.ButterKnife;

import com.vellefen.weiconotepro.R;
import com.vellefen.weiconotepro.base.BaseActivity$$ViewInjector;

@SuppressWarnings({"unchecked", "UnnecessaryCast"})
public class TemplateActivity$$ViewInjector
{
    // source is only handed to finder.findById, so the finder decides how views are looked up from
    // it.
    public static void inject(ButterKnife.Finder finder, final com.vellefen.weiconotepro.template.TemplateActivity target, Object source)
    {
        BaseActivity$$ViewInjector.inject(finder, target, source);

        View view;
        view = finder.findById(source, R.id.template_recycler);
        if (view == null)
        {
            throw new IllegalStateException("Required view with id '" + R.id.template_recycler +
              "' for field 'recycler' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.recycler = (RecyclerViewFixed) view;

        view = finder.findById(source, R.id.back);
        if (view == null)
        {
            throw new IllegalStateException("Required view with id '" + R.id.back +
              "' for method 'goBack' was not found. If this view is optional add '@Optional' annotation.");
        }
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(android.view.View clickedView)
            {
                target.goBack(clickedView);
            }
        });
    }

    public static void reset(com.vellefen.weiconotepro.template.TemplateActivity target)
    {
        BaseActivity$$ViewInjector.reset(target);
        target.recycler = null;
    }
}
