/*
 * Hosts either the reward settings fragment or the paid-reading settings fragment, chosen by the
 * SETTING_TYPE intent extra. onCreate runs checkData to read the extras and any draft
 * UsersPayValues. initViews then sets the layout, shows a tips dialog once per type, fills the
 * chosen fragment from the draft or from UsersPayBase defaults, and adds it. The finish button
 * runs payFinish, which validates through the fragment, copies its values into UsersPayValues,
 * posts them as a PaySettingCallBackEvent and finishes. The back button finishes without posting.
 */
package com.vellefen.weiconotepro.payforsina;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.vellefen.weiconotepro.R;
import com.vellefen.weiconotepro.base.AnalysisEvent;
import com.vellefen.weiconotepro.base.BaseActivity;
import com.vellefen.weiconotepro.base.Setting;
import com.vellefen.weiconotepro.pop.PaySettingTipsDialog;

import de.greenrobot.event.EventBus;

public class PaySettingActivity extends BaseActivity {

    public static final String SETTING_TYPE = "setting_type";
    public static final int SET_TYPE_REWARD = 1;
    public static final int SET_TYPE_PAY = 2;
    public static final String SETTING_DATA_DRAFT = "setting_data_draft";
    public static final String RESULT_DATA = "result_data";

    @InjectView(R.id.type_title)
    TextView mTitle;

    private int mSettingType = SET_TYPE_PAY;
    /**
     * This holds the draft passed by the caller. If none was given, payFinish creates it from
     * mUsersPayBase.
     */
    private UsersPayValues mUsersPayValues;
    /**
     * These are the limits and defaults read by initViews, taken from the draft when there is one
     * and otherwise created empty.
     */
    private UsersPayBase mUsersPayBase;
    private EditorSettingRewardFragment mRewardFragment;
    private EditorSettingPayFragment mPayFragment;


    @OnClick(R.id.back)
    public void goBack(View v) {
        finish();
    }

    @OnClick(R.id.pay_finish)
    public void payFinish() {
        //组装接口数据 对接editor
        if (mUsersPayValues == null) {
            mUsersPayValues = new UsersPayValues(mUsersPayBase);
        }

        // If checkSubmit fails, the fragment has already shown a toast and the activity stays
        // open. The result reaches listeners only through the EventBus post.
        if (mSettingType == SET_TYPE_REWARD && mRewardFragment.checkSubmit()) {
            Intent resultIntent = new Intent();
            resultIntent.putExtra(SETTING_TYPE, SET_TYPE_REWARD);
            mUsersPayValues.setReward(mRewardFragment.getRewardEnable());
            // The prompt text is cleared when reward is off.
            mUsersPayValues.setAttract(mRewardFragment.getRewardEnable() ? mRewardFragment.getRewardText() : "");
            EventBus.getDefault().post(new Events.PaySettingCallBackEvent(mUsersPayValues));
            finish();
        } else if (mSettingType == SET_TYPE_PAY && mPayFragment.checkSubmit()) {
            Intent resultIntent = new Intent();
            resultIntent.putExtra(SETTING_TYPE, SET_TYPE_PAY);
            int payType = mPayFragment.getPayType();
            mUsersPayValues.setPayType(mPayFragment.getPayType());
            // The price is written only for the single type. For other types, the draft's earlier
            // price is left as it was.
            if (payType == UsersPayValues.PAY_TYPE_SINGLE) {
                mUsersPayValues.setPrice(mPayFragment.getPrice());
            }
            EventBus.getDefault().post(new Events.PaySettingCallBackEvent(mUsersPayValues));
            finish();
        }
    }

    /**
     * Values are packed under RESULT_DATA, which requires UsersPayValues to be Serializable.
     */
    public static Bundle createBundle(UsersPayValues usersPayValues) {
        Bundle b = new Bundle();
        b.putSerializable(RESULT_DATA, usersPayValues);
        return b;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // checkData must run before initViews, which reads mSettingType, mUsersPayValues and
        // mUsersPayBase.
        checkData();
        initViews();
    }

    private void checkData() {
        // A missing extra reads as 0 and triggers finish.
        mSettingType = getIntent().getIntExtra(SETTING_TYPE, 0);
        if (mSettingType == 0)
            finish();

        mUsersPayValues = (UsersPayValues) getIntent()
                .getSerializableExtra(SETTING_DATA_DRAFT);
        if (mUsersPayValues == null) {//没有草稿
            // Without a draft, an empty base is created, and initViews fills in defaults for a
            // missing reward or pay part.
            if (mUsersPayBase == null)
                mUsersPayBase = new UsersPayBase();
        } else {
            mUsersPayBase = mUsersPayValues.getUsersPayBase();
        }
    }

    private void initViews() {
        // The layout must be set before mTitle and fragment_container are used.
        setContentView(R.layout.activity_paysetting);
        if (mSettingType == SET_TYPE_REWARD) {
            AnalysisEvent.onEvent(me, "open_reward");
            mTitle.setText("文本打赏设置");
            // The tips dialog shows only once per type. The flag is saved right away, before the
            // dialog appears 200 ms later.
            if (!Setting.getInstance().loadBoolean("tip_display_reward")) {
                mTitle.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        new PaySettingTipsDialog(me).showPop("文章打赏功能目前仅支持在微博「头条", "文章」中使用");
                    }
                }, 200);
                Setting.getInstance().saveBoolean("tip_display_reward", true);
            }

        } else {
            AnalysisEvent.onEvent(me, "open_pay");
            mTitle.setText("付费阅读设置");
            if (!Setting.getInstance().loadBoolean("tip_display_pay")) {
                mTitle.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        new PaySettingTipsDialog(me).showPop("付费阅读功能开启后，文章仅支持分享", "到微博「头条文章」");
                    }
                }, 200);
                Setting.getInstance().saveBoolean("tip_display_pay", true);
            }

        }

        FragmentManager fragmentManager = this.getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (mSettingType == SET_TYPE_REWARD) {
            mRewardFragment = new EditorSettingRewardFragment();
            // Missing reward settings get defaults: empty text and a 12-unit limit.
            if (mUsersPayBase.getReward() == null) {//没有设置该类型的打赏--》新建
                UsersPayBase.Reward reward = new UsersPayBase.Reward();
                reward.setAttract("");
                reward.setMax_attract_length(12);
                mUsersPayBase.setReward(reward);
            }

            // Reward starts enabled. With a draft, the draft's flag is used, and its text replaces
            // the default only when that flag is on. A draft whose text is null counts as enabled.
            boolean rewardEnable = true;
            String defaultText = mUsersPayBase.getReward().getAttract();
            int maxLength = mUsersPayBase.getReward().getMax_attract_length();
            if (mUsersPayValues != null) {
                rewardEnable = mUsersPayValues.isReward();
                if (rewardEnable) {//如果开启打赏
                    defaultText = mUsersPayValues.getAttract();
                }
                if (mUsersPayValues.getAttract() == null) {
                    rewardEnable = true;
                }
            }
            mRewardFragment.setData(rewardEnable, defaultText, maxLength);
            fragmentTransaction.replace(R.id.fragment_container, mRewardFragment);
        } else if (mSettingType == SET_TYPE_PAY) {
            mPayFragment = new EditorSettingPayFragment();
            // Missing pay settings get defaults: a price of 0, a minimum of 0 and a maximum of
            // 9999999.99.
            if (mUsersPayBase.getPay() == null) {
                UsersPayBase.Pay pay = new UsersPayBase.Pay();
                pay.setSingle_default_price(0);
                pay.setMin_single_price(0);
                pay.setMax_single_price(9999999.99);
                mUsersPayBase.setPay(pay);
            }
            boolean vipEnable;
            // vip_enable and single_enable count as on only when they equal 1.
            if (mUsersPayBase.getPay().getVip_enable() == 1) {
                vipEnable = true;
            } else {
                vipEnable = false;
            }
            boolean singleEnable = mUsersPayBase.getPay().getSingle_enable() == 1;
            double defaultPrice = mUsersPayBase.getPay().getSingle_default_price();
            double minPrice = mUsersPayBase.getPay().getMin_single_price();
            double maxPrice =  mUsersPayBase.getPay().getMax_single_price();
            int payType = 0;
            if (mUsersPayValues != null) {
                payType = mUsersPayValues.getPayType();
                // The draft's price replaces the base default only for the single type.
                if (payType == UsersPayValues.PAY_TYPE_SINGLE) {//如果只是单篇文章打赏
                    defaultPrice = mUsersPayValues.getPrice();
                }
            }
            // Data is set before the fragment goes in so its onCreateView sees it. Replacing drops
            // a fragment restored after a recreate, which lost its data.
            mPayFragment.setData(vipEnable, singleEnable, defaultPrice, minPrice, maxPrice, payType);
            fragmentTransaction.replace(R.id.fragment_container, mPayFragment);

        }
        // commit schedules the transaction, so the fragment builds its view later, after setData
        // above has run.
        fragmentTransaction.commit();
    }


}
