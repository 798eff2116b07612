/*
 * Shows the palette colors of the FullColorStore singleton in a nine-column grid. onViewCreated
 * finds the RecyclerViewFixed and calls initView, which builds the adapter with the store's
 * current items. While the page is started, it is registered on the default EventBus and each
 * FullColorLoadedEvent resets the adapter's items. onStart relies on initView having run first,
 * which the fragment lifecycle ensures.
 */
package com.vellefen.weiconotepro.colorspan;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerViewFixed;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vellefen.weiconotepro.R;
import com.vellefen.weiconotepro.base.BaseFragment;
import com.vellefen.weiconotepro.editor.Events;

import de.greenrobot.event.EventBus;

/**
 * Full palette page: the 45 colors of FullColorStore in rows of nine. The list is set again each
 * time the store reloads, since loading replaces its items.
 */
public class ColorSpanFullFragment extends BaseFragment {

    private static final int COLUMNS = 9;

    private RecyclerViewFixed mColorView;
    private FullColorSpanAdapter mAdapter;

    public static Fragment newInstance() {
        return new ColorSpanFullFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_color_span_full, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mColorView = (RecyclerViewFixed) view.findViewById(R.id.frg_color_span_full);
        initView();
    }

    @Override
    protected void initView() {
        // GridLayoutManager wraps items after COLUMNS, so 45 items fill exactly five rows of nine.
        mColorView.setLayoutManager(new GridLayoutManager(getContext(), COLUMNS));
        mAdapter = new FullColorSpanAdapter();
        mAdapter.setItems(FullColorStore.getInstance().getAllColorItem());
        mColorView.setAdapter(mAdapter);
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
        // The quick page may have reloaded the store before this page registered.
        onEventMainThread(new Events.FullColorLoadedEvent());
    }

    /**
     * The items come from the store, not the event, so the direct call in onStart works with a new
     * empty event.
     */
    public void onEventMainThread(Events.FullColorLoadedEvent event) {
        mAdapter.setItems(FullColorStore.getInstance().getAllColorItem());
    }

    @Override
    public void onStop() {
        // Paired with the register in onStart, so a stopped page gets no reload events.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }
}
