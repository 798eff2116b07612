package com.vellefen.weiconotepro.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import butterknife.ButterKnife;

/**
 * Base of the app's fragments: injects the annotated views once the fragment's view exists.
 * Subclasses call initView themselves after super.onViewCreated.
 */
public class BaseFragment extends Fragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.inject(this, view);
    }

    /**
     * Hook for setting up the views; does nothing here.
     */
    protected void initView() {
    }
}
