package com.vellefen.weiconotepro.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.vellefen.weiconotepro.R;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.Optional;

/**
 * Base of the app's screens. setContentView also injects the annotated views, so subclasses can
 * use them right after it. A back view with id act_back, if the layout has one, calls
 * clickOnBack.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * This activity, for use as a Context or Activity inside listeners.
     */
    protected Activity me;

    /**
     * The title bar (id header_layout), when the layout has one.
     */
    @Optional
    @InjectView(R.id.header_layout)
    protected View mHeaderLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        me = this;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        ButterKnife.inject(this);
    }

    /**
     * Runs initView, then initListener.
     */
    public void setUp() {
        initView();
        initListener();
    }

    /**
     * Hook for setting up the views; does nothing here.
     */
    public void initView() {
    }

    /**
     * Hook for attaching listeners; does nothing here.
     */
    public void initListener() {
    }

    /**
     * The back view was tapped: closes the screen.
     */
    @Optional
    @OnClick(R.id.act_back)
    public void clickOnBack() {
        finish();
    }
}
