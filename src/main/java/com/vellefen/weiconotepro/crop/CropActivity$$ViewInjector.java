/*
 * Wires CropActivity's views and click handlers. It looks up each required id in the given source,
 * stores the crop view, ratio list and reset button in the activity's fields, and routes the
 * reset, cancel and finish clicks to the matching activity methods. Any missing view stops
 * injection with an IllegalStateException. reset later clears the stored fields.
 */
package com.vellefen.weiconotepro.crop;

import android.support.v7.widget.RecyclerViewFixed;
import android.view.View;

import butterknife.ButterKnife;

import com.edmodo.cropper.CropImageView;
import com.vellefen.weiconotepro.R;
import com.vellefen.weiconotepro.base.BaseActivity$$ViewInjector;

public class CropActivity$$ViewInjector{

    static public void inject(ButterKnife.Finder aFinder,final CropActivity target,Object aSource){

        // The base activity's views are bound first, so its fields are set before this class's
        // lookups run.
        BaseActivity$$ViewInjector.inject(aFinder,target,aSource);

        View view;

        view=aFinder.findById(aSource,R.id.act_crop);
        // Each lookup fails fast; a missing id throws before the cast, so the fields are never
        // left holding null.
        if(view==null)throw new IllegalStateException("Required view with id '"+R.id.act_crop+"' for field 'mCropView' was not found. If this view is optional add '@Optional' annotation.");
        target.mCropView=(CropImageView)view;

        view=aFinder.findById(aSource,R.id.act_crop_ratio);
        if(view==null)throw new IllegalStateException("Required view with id '"+R.id.act_crop_ratio+"' for field 'mCropRadio' was not found. If this view is optional add '@Optional' annotation.");
        target.mCropRadio=(RecyclerViewFixed)view;

        view=aFinder.findById(aSource,R.id.act_crop_reset);
        if(view==null)throw new IllegalStateException("Required view with id '"+R.id.act_crop_reset+"' for field 'mReset' and method 'reset' was not found. If this view is optional add '@Optional' annotation.");
        target.mReset=view;
        view.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View clickedView){
                target.reset();
            }
        });

        // The cancel and finish views only receive listeners and are stored in no field, so reset
        // has nothing of theirs to clear.
        view=aFinder.findById(aSource,R.id.act_crop_cancel);
        if(view==null)throw new IllegalStateException("Required view with id '"+R.id.act_crop_cancel+"' for method 'cancel' was not found. If this view is optional add '@Optional' annotation.");
        view.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View clickedView){
                target.cancel();
            }
        });

        view=aFinder.findById(aSource,R.id.act_crop_finish);
        if(view==null)throw new IllegalStateException("Required view with id '"+R.id.act_crop_finish+"' for method 'doCrop' was not found. If this view is optional add '@Optional' annotation.");
        view.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View clickedView){
                target.doCrop();
            }
        });
    }

    static public void reset(CropActivity target){

        BaseActivity$$ViewInjector.reset(target);

        // Only the three fields set by inject are cleared, after the base class clears its own.
        target.mCropView=null;
        target.mCropRadio=null;
        target.mReset=null;
    }
}
