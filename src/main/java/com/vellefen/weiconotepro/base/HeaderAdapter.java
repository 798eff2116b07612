/*
 * Shows drafts under a fixed header in a RecyclerView: row 0 hosts a ViewPager of preset
 * templates, row 1 is an empty-state row and each later row binds a draft, so items are offset by
 * two. setItems must be called before the adapter is attached, because getItemCount reads
 * items.size(). Binding the header measures the pager and stores headerHeight, which the empty row
 * then uses to fill the rest of the screen. User actions leave through EventBus posts,
 * TemplateAction and PreviewActivity.
 */
package com.vellefen.weiconotepro.base;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerViewFixed;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.qihuan.core.EasyButton;
import com.qihuan.core.EasyDialog;
import com.vellefen.weiconotepro.R;
import com.vellefen.weiconotepro.WApplication;
import com.vellefen.weiconotepro.album.MyImageLoader;
import com.vellefen.weiconotepro.base.utils.Utils;
import com.vellefen.weiconotepro.cache.DraftCache;
import com.vellefen.weiconotepro.template.Events;
import com.vellefen.weiconotepro.template.PreviewActivity;
import com.vellefen.weiconotepro.template.TemplateAction;
import com.vellefen.weiconotepro.template.TemplateInfo;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class HeaderAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder> {
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_NODATA = 2;
    private int layoutId;
    /**
     * Filled by initData on each header bind and handed to the pager's grid adapter, which reads
     * this same list.
     */
    List<TemplateInfo> templateInfoList = new ArrayList<>();
    /**
     * Pixel height of the header pager, written by initViewPager and 0 until the header row has
     * been bound.
     */
    private int headerHeight = 0;
    private List<T> items;

    public HeaderAdapter(int layoutId) {
        this.layoutId = layoutId;
    }


    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerViewHolder holder;
        View view;
        if (viewType == TYPE_ITEM) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(layoutId, parent, false);
            holder = new VHItem<T>(view);
        } else if (viewType == TYPE_HEADER) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.template_header, parent, false);
            holder = new VHHeader<T>(view);
        } else if (viewType == TYPE_NODATA) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_template_empty, parent, false);
            holder = new VHNodata<T>(view);
        } else {
            // Only the three types returned by getItemViewType are expected, so any other value
            // fails fast.
            throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        if (holder instanceof VHItem) {
            // Item rows are cast to DraftCache whatever T is, so the list given to setItems must
            // hold DraftCache objects.
            final DraftCache item = (DraftCache) getItem(position);
            // An empty title or preview text is replaced by a fixed fallback string.
            holder.getTextView(R.id.item_ns_title).setText(!"".equals(item.getTitle()) ? item.getTitle() : "无标题文稿");
            holder.getTextView(R.id.item_ns_summary).setText(!"".equals(item.getPreview_text()) ? item.getPreview_text() : "无内容文稿");
            holder.getTextView(R.id.item_ns_date).setVisibility(View.GONE);
            holder.getTextView(R.id.item_ns_count).setVisibility(View.GONE);
            final Context context = holder.itemView.getContext();
            // Both branches set visibility, because a recycled holder may still carry the state of
            // a previous draft.
            if (TextUtils.isEmpty(item.getPreview_image_path())) {
                holder.getImageView(R.id.item_pic).setVisibility(View.GONE);
            } else {
                holder.getImageView(R.id.item_pic).setVisibility(View.VISIBLE);
                MyImageLoader.getInstance().loadByGlide(context, item.getPreview_image_path(), R.drawable.image_placeholder, holder.getImageView(R.id.item_pic), false, false);
            }
            // create_time is in seconds, so it is scaled to milliseconds; integer division by a
            // day plus one gives the day count, e.g. 36 hours old gives 1 + 1 = 2, and the label
            // shows 28.
            int day = (int) (((System.currentTimeMillis() - item.getCreate_time() * 1000L) / (1000 * 60 * 60 * 24)) + 1);
            holder.getTextView(R.id.data_tips).setText(String.format("%d 天", 30 - day));

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PreviewActivity.class);
                    intent.putExtra("draftId", item.getId());
                    context.startActivity(intent);
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning true consumes the long press, so the click listener does not also
                    // open the preview.
                    ActivityHelper.getEDialogBuilder(context)
                            .title("提示")
                            .content("确认要删除该模板吗？")
                            .negativeText(R.string.dialog_cancel)
                            .positiveText(R.string.dialog_ok)
                            .onPositive(new EasyDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull EasyDialog dialog, @NonNull EasyButton.EasyButtonType which) {
                                    AnalysisEvent.onEvent(context, "btn_template_delete");
                                    // The index is the draft's place in items, not its adapter
                                    // position, which is two higher.
                                    TemplateAction.getInstance().deleteTemplate(item, items.indexOf(item));
                                }
                            })
                            .show();
                    return true;
                }
            });
        } else if (holder instanceof VHHeader) {
            ViewPager viewPager = (ViewPager) holder.getView(R.id.header_viewpager);
            initViewPager(viewPager);
        } else if (holder instanceof VHNodata) {
            View parent = holder.getView(R.id.nodata_parent);
            RecyclerView.LayoutParams param = (RecyclerView.LayoutParams) parent.getLayoutParams();
            // With items present the empty row goes back to its inflated zero height; only an
            // empty list stretches it.
            if (items.size() > 0) {
                param.height = 0;
                parent.setLayoutParams(param);
                return;
            } else {
                // Fills the screen below the header, minus a further 102 dp, using the
                // headerHeight stored when row 0 was bound.
                param.height = WApplication.getScreenHeight() - headerHeight - Utils.dpToPx(102);
                parent.setLayoutParams(param);

                TextView nodata_tv = holder.getTextView(R.id.nodata_to_webview);
                nodata_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventBus.getDefault().post(new Events.TemplateToWebViewEvent());
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        // The header and empty-state rows are always present, e.g. 3 drafts give 5 rows.
        return items.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header, 1 the empty-state row, and 2 onwards are drafts.
        return isPositionHeader(position) ? TYPE_HEADER : position == 1 ? TYPE_NODATA : TYPE_ITEM;
    }

    public boolean isPositionHeader(int position) {
        return position == 0;
    }

    public T getItem(int position) {
        // Undoes the two-row offset, e.g. adapter position 2 maps to items[0].
        return items.get(position - 2);
    }

    public void setItems(List<T> items) {
        this.items = items;
    }

    private void initData() {
        // the header is rebound repeatedly; keep only the two preset templates
        templateInfoList.clear();
        TemplateInfo templateInfo1 = new TemplateInfo();
        templateInfo1.setTemplate_id(-10L);
        templateInfo1.setTemplate_name("日记模板");
        templateInfo1.setTemplate_display_cover(R.mipmap.template_diary);
        TemplateInfo templateInfo2 = new TemplateInfo();
        templateInfo2.setTemplate_id(-11L);
        templateInfo2.setTemplate_name("多图模板");
        templateInfo2.setTemplate_display_cover(R.mipmap.template_pictures);
        templateInfoList.add(templateInfo1);
        templateInfoList.add(templateInfo2);
    }


    public class VHItem<T> extends RecyclerViewHolder {

        public VHItem(View itemView) {
            super(itemView);
        }
    }

    public class VHHeader<T> extends RecyclerViewHolder {

        public VHHeader(View itemView) {
            super(itemView);
        }
    }

    public class VHNodata<T> extends RecyclerViewHolder {

        public VHNodata(View itemView) {
            super(itemView);
        }
    }


    /* ViewPager */

    private void initViewPager(ViewPager viewPager) {
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
        // Height is half the width left after Utils.dip2px(48), plus half that margin; with a 1080
        // px width and a margin of 144 px this is 936 / 2 + 72 = 540.
        param.height = (WApplication.getScreenWidth() - Utils.dip2px(48)) / 2 + Utils.dip2px(48) / 2;
        // Stored before the empty row binds, so that row can subtract it from the screen height.
        headerHeight = param.height;
        viewPager.setLayoutParams(param);

        List<RecyclerViewFixed> recyclerViewFixedList = new ArrayList<>();
        initData();
        // The loop runs once, so the pager has a single page holding the two-column grid.
        for (int j = 0; j < 1; j++) {
            RecyclerViewFixed recyclerViewFixed = new RecyclerViewFixed(WApplication.getContext());
            recyclerViewFixed.setLayoutManager(new GridLayoutManager(WApplication.getContext(), 2));
            MySimpleRecycleAdapter<TemplateInfo> mAdapter = new MySimpleRecycleAdapter<TemplateInfo>(R.layout.item_template) {
                @Override
                public void onBindViewHolder(RecyclerViewHolder recyclerViewHolder, int i) {
                    final TemplateInfo item = getItem(i);
                    ImageView image = recyclerViewHolder.getImageView(R.id.item_pic);
                    RelativeLayout.LayoutParams paramImage = (RelativeLayout.LayoutParams) image.getLayoutParams();
                    // Each cell is a square of the same half-width used for the pager height, so
                    // one row of cells fits the header.
                    paramImage.width = (WApplication.getScreenWidth() - Utils.dip2px(48)) / 2;
                    paramImage.height = (WApplication.getScreenWidth() - Utils.dip2px(48)) / 2;
                    image.setLayoutParams(paramImage);
                    Glide.with(WApplication.getContext()).load(item.getTemplate_display_cover()).placeholder(R.drawable.image_placeholder).into(image);
                    TextView text = recyclerViewHolder.getTextView(R.id.item_name);
                    text.setText(item.getTemplate_name());
                    recyclerViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The preset-use event is posted before the finish event, so receivers
                            // get the chosen template first.
                            EventBus.getDefault().post(new Events.TemplatePresetUseEvent(item));
                            EventBus.getDefault().post(new Events.OrderTemplateFinishEvent());
                        }
                    });
                }
            };
            // The grid reads templateInfoList itself, which initData refilled just above.
            mAdapter.setItems(templateInfoList);
            recyclerViewFixed.setItemAnimator(new DefaultItemAnimator());
            recyclerViewFixed.setAdapter(mAdapter);
            recyclerViewFixedList.add(recyclerViewFixed);
        }
        MyPagerAdapter viewPagerAdapter = new MyPagerAdapter(recyclerViewFixedList);
        viewPager.setAdapter(viewPagerAdapter);
    }

    /**
     * Pages are views built ahead of time and held in the list, so a destroyed page can be added
     * back later.
     */
    public class MyPagerAdapter extends PagerAdapter {
        List<RecyclerViewFixed> gridViewLists;

        public MyPagerAdapter(List<RecyclerViewFixed> gv) {
            gridViewLists = gv;
        }

        @Override
        public int getCount() {
            return gridViewLists.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity works because instantiateItem returns the page view itself as its key.
            return view == object;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(gridViewLists.get(position));
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(gridViewLists.get(position), 0);
            // This view is both the page added to the pager and the key later passed to
            // isViewFromObject and destroyItem.
            return gridViewLists.get(position);
        }
    }
}
