/*
 * Shows the quick color picker: a row of fixed colors, a row of top weighted colors and a floating
 * preview bubble. A pick in either row marks that color selected, moves the bubble over the tapped
 * cell and posts a ColorChangeEvent. onStart registers with EventBus and then starts a load chain.
 * FullColorAction loads the full palette, FullColorLoadedEvent makes QuickColorStore rebuild its
 * top colors, and ColorTouchEvent refills the top row. Registration comes first so that these
 * main-thread events reach this fragment.
 */
package com.vellefen.weiconotepro.colorspan;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerViewFixed;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.InjectView;

import com.vellefen.weiconotepro.R;
import com.vellefen.weiconotepro.base.BaseFragment;
import com.vellefen.weiconotepro.base.ItemClickListener;
import com.vellefen.weiconotepro.base.RecyclerViewHolder;
import com.vellefen.weiconotepro.base.utils.LogUtil;
import com.vellefen.weiconotepro.base.utils.Utils;
import com.vellefen.weiconotepro.editor.Events;

import de.greenrobot.event.EventBus;

public class ColorSpanQuickFragment extends BaseFragment {

    /**
     * Holds the color last shown in the bubble. A QuickColorUpdateEvent for any other color hides
     * the bubble.
     */
    private int mAnimalColor;
    @InjectView(R.id.frg_color_span)
    RecyclerViewFixed mColorView;
    @InjectView(R.id.frg_color_span_top)
    RecyclerViewFixed mColorTopView;

    @InjectView(R.id.frg_color_span_animal_container)
    RelativeLayout mSpanAnimalConainter;
    @InjectView(R.id.frg_color_span_animal)
    ImageView mSpanAnimal;
    @InjectView(R.id.frg_color_span_color)
    View mSpanColor;

    private EditorColorAdapter mColorAdapter;
    private EditorColorAdapter mColorTopAdapter;

    /**
     * Holds the screen position of the bubble container, captured before any translation.
     * ShowAnimal uses it as the origin for its offsets.
     */
    private int[] fromLocation;


    public static ColorSpanQuickFragment newInstance() {
        ColorSpanQuickFragment fragment = new ColorSpanQuickFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_color_span_quick, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    @Override
    protected void initView() {
        mColorView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mColorAdapter = new EditorColorAdapter();
        mColorAdapter.setItems(QuickColorStore.getInstance().getItems());
        mColorView.setAdapter(mColorAdapter);
        mColorAdapter.setOnItemClickListener(new ItemClickListener<ColorItem>() {
            @Override
            public void onItemClick(RecyclerViewHolder holder, ColorItem item, View v) {
                mColorAdapter.setSelectedColor(item.getColor());
                ShowAnimal(v, item.getColor());
                EventBus.getDefault().post(new Events.ColorChangeEvent(item.getColor()));
            }
        });


        mColorTopView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mColorTopAdapter = new EditorColorAdapter();
        // getTopWeighColors pads the list with blank items up to seven entries, so this row gets
        // seven cells.
        mColorTopAdapter.setItems(QuickColorStore.getInstance().getTopWeighColors());
        mColorTopView.setAdapter(mColorTopAdapter);
        mColorTopAdapter.setOnItemClickListener(new ItemClickListener<ColorItem>() {
            @Override
            public void onItemClick(RecyclerViewHolder holder, ColorItem item, View v) {
                mColorTopAdapter.setSelectedColor(item.getColor());
                if (item.getType() == 1) {

                }
                ShowAnimal(v, item.getColor());
                EventBus.getDefault().post(new Events.ColorChangeEvent(item.getColor()));
            }
        });


        // This runs as a posted task so it happens after layout, when getLocationOnScreen returns
        // the container's laid-out position. The container is then shifted 500 px up and left
        // until the first pick gives it a new translation.
        mSpanAnimalConainter.post(new Runnable() {
            @Override
            public void run() {
                fromLocation = new int[]{0, 0};
                mSpanAnimalConainter.getLocationOnScreen(fromLocation); //获取在屏幕上的绝对坐标

                mSpanAnimalConainter.setTranslationY(-500f);
                mSpanAnimalConainter.setTranslationX(-500f);
            }
        });
    }

    /**
     * Places the bubble 15 dp up and left of the tapped cell, then grows it from 0.8 to full size
     * over 300 ms with an overshoot. Translation is measured from the layout position stored in
     * fromLocation, so the offset is the cell's screen position minus that position. For example,
     * a cell at x 400, fromLocation x 20 and dip2px(15) of 45 give a translationX of 335. This
     * needs fromLocation already set by the task posted in initView.
     */
    private void ShowAnimal(View v, int color) {
        int[] location = new int[]{0, 0};
        v.getLocationOnScreen(location);

        mAnimalColor = color;

        mSpanAnimalConainter.setTranslationX(location[0] - fromLocation[0] - Utils.dip2px(15));
        mSpanAnimalConainter.setTranslationY(location[1] - fromLocation[1] - Utils.dip2px(15));
        mSpanAnimalConainter.setScaleX(0.8f);
        mSpanAnimalConainter.setScaleY(0.8f);
        mSpanColor.setBackgroundColor(color);

        mSpanAnimalConainter.animate()
                .scaleX(1.0f).scaleY(1.0f).setDuration(300)
                .setInterpolator(new OvershootInterpolator(2.0f))
                .start();
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
        FullColorAction.getInstance().loadAllColor();
    }

    /**
     * Fires for picks made in the full palette. Unless the picked color matches the bubble, the
     * bubble collapses to scale 0 until the next ShowAnimal restores it.
     */
    public void onEventMainThread(Events.QuickColorUpdateEvent event) {
        if (event.color != mAnimalColor) {
            mSpanAnimalConainter.setScaleX(0);
            mSpanAnimalConainter.setScaleY(0);
        }
    }

    /**
     * Runs after QuickColorStore rebuilds its list, either on load or on a touch. Fetching the
     * list again also pads it back to seven entries.
     */
    public void onEventMainThread(Events.ColorTouchEvent event) {
        LogUtil.d("touch color");
        mColorTopAdapter.setItems(QuickColorStore.getInstance().getTopWeighColors());
        mColorTopAdapter.notifyDataSetChanged();
    }

    public void onEventMainThread(Events.FullColorLoadedEvent event) {
        LogUtil.d("load data finish");
        QuickColorAction.getInstance().loadUserColorData();
    }



    /**
     * Pairs with the registration in onStart, so no events reach the fragment while it is stopped.
     */
    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }
}
