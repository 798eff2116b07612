/*
 * Builds the paid-reading settings panel. A master switch reveals either the VIP section or the
 * single-price section, and the single-price switch reveals a price input. The host calls setData
 * before the view exists. onCreateView then finds the views, runs the empty skin hook and runs
 * initData, which wires the listeners and ends by calling setPayType to restore the stored type.
 * The host reads the result back through checkSubmit, getPayType and getPrice, which read the live
 * switches and the input field rather than the cached fields.
 */
package com.vellefen.weiconotepro.payforsina;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellefen.weiconotepro.R;
import com.vellefen.weiconotepro.base.utils.ToastUtil;
import com.vellefen.weiconotepro.view.SwitchButton;

import java.text.DecimalFormat;

public class EditorSettingPayFragment extends Fragment {


    private View mRoot;

    private RelativeLayout mShowPayLayout;
    private RelativeLayout mShowVIPLayout;
    private RelativeLayout mShowSingleLayout;
    private LinearLayout mSetSingleLayout;
    private ViewGroup mSetSingleInputLayout;
    private View mVIP;
    private View mSingle;

    private TextView mShowPayDesc;
    private SwitchButton mShowPayCheckBox;
    private TextView mShowVIPDesc;
    private SwitchButton mShowVIPCheckBox;
    private TextView mShowSingleDesc;
    private SwitchButton mShowSingleCheckBox;
    private EditText mSetSingleText;


    /**
     * These values are copied in by setData. If it is not called, the single path stays enabled
     * and the price fields keep -1.
     */
    private boolean mVIPEnable = false;
    private boolean mSingleEnable = true;
    private double mMinSinglePrice = -1.0;
    private double mMaxSinglePrice = -1.0;
    private double mSinglePrice = -1.0;
    /**
     * This is the restored pay type, read once by initData and by the master-switch listener. It
     * is not updated when the user flips switches.
     */
    private int mPayType = 0;


    public EditorSettingPayFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation must come first because initViews looks up every view under mRoot, and
        // initData needs those views.
        mRoot = inflater.inflate(R.layout.fragment_editor_setting_pay, container, false);
        initViews();
        initSkin();
        initData();
        return mRoot;
    }

    private void initViews() {
        mShowPayLayout = (RelativeLayout) mRoot.findViewById(R.id.showPayLayout);
        mShowVIPLayout = (RelativeLayout) mRoot.findViewById(R.id.showVIPLayout);
        mShowSingleLayout = (RelativeLayout) mRoot.findViewById(R.id.showSingleLayout);
        mSetSingleLayout = (LinearLayout) mRoot.findViewById(R.id.setSingleLayout);
        mSetSingleInputLayout = (ViewGroup) mRoot.findViewById(R.id.setSingleInputLayout);
        mVIP = mRoot.findViewById(R.id.VIPLayout);
        mSingle = mRoot.findViewById(R.id.SingleLayout);

        mShowPayDesc = (TextView) mRoot.findViewById(R.id.tvShowPayDesc);
        mShowPayCheckBox = (SwitchButton) mRoot.findViewById(R.id.showPayCheckBox);
        mShowVIPDesc = (TextView) mRoot.findViewById(R.id.tvShowVIPDesc);
        mShowVIPCheckBox = (SwitchButton) mRoot.findViewById(R.id.showVIPCheckBox);
        mShowSingleDesc = (TextView) mRoot.findViewById(R.id.tvShowSingleDesc);
        mShowSingleCheckBox = (SwitchButton) mRoot.findViewById(R.id.showSingleCheckBox);


        mSetSingleText = (EditText) mRoot.findViewById(R.id.etSetSingleMid);

    }


    public void initSkin() {
    }


    private void initData() {

        // The switch starts unchecked, and the later setPayType call decides its final state.
        mShowPayCheckBox.setChecked(false);
        mShowPayCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // VIP takes precedence here: when mVIPEnable is set, the single section stays
                // hidden even if mSingleEnable is also true.
                if (isChecked) {
                    if (mVIPEnable) {
                        mVIP.setVisibility(View.VISIBLE);
                        mSingle.setVisibility(View.GONE);
                    } else if (mSingleEnable) {
                        mVIP.setVisibility(View.GONE);
                        mSingle.setVisibility(View.VISIBLE);
                        // For a stored single type, the single switch is turned on unless the
                        // stored price is exactly 0. For any other stored type it is turned off,
                        // so opening the master switch does not re-enable a single price the draft
                        // did not use.
                        if (mPayType == UsersPayValues.PAY_TYPE_SINGLE) {
                            if (mSinglePrice != 0) {
                                mShowSingleCheckBox.setChecked(true);
                            }
                        } else {
                            mShowSingleCheckBox.setChecked(false);
                        }
                    }
                } else {
                    // Hiding both sections does not uncheck the inner switches. getPayType ignores
                    // them anyway while the master switch is off.
                    mVIP.setVisibility(View.GONE);
                    mSingle.setVisibility(View.GONE);
                }
            }
        });
        // This listener only toggles the price row, and the text in the field is kept while the
        // row is hidden.
        mShowSingleCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mSetSingleLayout.setVisibility(View.VISIBLE);
                } else {
                    mSetSingleLayout.setVisibility(View.GONE);
                }
            }
        });
        // All sections start hidden, so a type of 0 leaves nothing shown.
        mVIP.setVisibility(View.GONE);
        mSingle.setVisibility(View.GONE);
        mSetSingleLayout.setVisibility(View.GONE);

        // The field is prefilled by string concatenation, so a price of 5 appears as "5.0".
        if (mSingleEnable) {
            mSetSingleText.setText(mSinglePrice + "");
            mSetSingleText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // When the field gains focus, text that parses to zero (for example "0.0") is
                    // cleared so the user can type a fresh price.
                    if (hasFocus) {
                        String text = mSetSingleText.getText().toString();
                        if (!TextUtils.isEmpty(text)) {
                            if (Double.parseDouble(text) == 0) {
                                mSetSingleText.setText("");
                            }
                        }
                    }
                }
            });
        }

        // This runs after the listeners are attached, so the restored switch states can drive
        // section visibility through them.
        setPayType(mPayType);
    }

    /**
     * Call this before onCreateView, because initData reads these fields only once. When both
     * flags are true, single wins because its branch runs second. The price bounds and default
     * price are copied only when singleEnable is true.
     */
    public void setData(boolean vipEnable, boolean singleEnable, double defaultPrice, double minSinglePrice, double maxSinglePrice, int payType) {
        if (vipEnable) {
            mVIPEnable = true;
            mSingleEnable = false;
        }
        if (singleEnable) {
            mSingleEnable = true;
            mVIPEnable = false;
            mMinSinglePrice = minSinglePrice;
            mMaxSinglePrice = maxSinglePrice;
            mSinglePrice = defaultPrice;
        }
        mPayType = payType;
    }

    /**
     * 1: 只设置问付费阅读；
     * 2: 设置会员专属等级；
     * 3: 为单篇文章设置金额；
     *
     * @return
     */
    public int getPayType() {
        //没有任何设置--》0
        //设置了多个---》2>3>1
        int type = 0;
        // With the master switch off, the inner switches are ignored and 0 is returned. Example:
        // master on, VIP off and single on gives 3. Master on with neither inner switch gives 1.
        if (mShowPayCheckBox.isChecked()) {
            if (!mShowVIPCheckBox.isChecked() && !mShowSingleCheckBox.isChecked()) {
                type = 1;
            } else if (mShowVIPCheckBox.isChecked()) {
                type = 2;
            } else if (mShowSingleCheckBox.isChecked()) {
                type = 3;
            }
        }
        return type;
    }

    /**
     * All three switches are cleared first, so no earlier state carries over. Then the master
     * switch and at most one inner switch are turned on. Any type other than 1, 2 or 3 leaves
     * everything off. mPayType is not changed.
     */
    public void setPayType(int type) {
        mShowPayCheckBox.setChecked(false);
        mShowVIPCheckBox.setChecked(false);
        mShowSingleCheckBox.setChecked(false);
        switch (type) {
            case 1:
                mShowPayCheckBox.setChecked(true);
                break;
            case 2:
                mShowPayCheckBox.setChecked(true);
                mShowVIPCheckBox.setChecked(true);
                break;
            case 3:
                mShowPayCheckBox.setChecked(true);
                mShowSingleCheckBox.setChecked(true);
                break;
        }
    }

    /**
     * The price is rounded to two decimals by formatting with "0.00" and parsing the result back,
     * so 3.14159 becomes 3.14. Empty or non-numeric text makes parseDouble throw
     * NumberFormatException, which is caught, and 0.00 is returned.
     */
    public double getPrice() {
        double newExpense = 0.00;
        try {
            String rounded = new DecimalFormat("0.00").format(Double.parseDouble(mSetSingleText.getText().toString()));
            newExpense = Double.parseDouble(rounded);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return newExpense;
    }

    /**
     * Validation happens only when both the master and single switches are on; otherwise
     * submission is allowed. Each failure shows a long toast. The bounds are inclusive: with a
     * maximum of 100, a price of 100 passes and 100.5 fails.
     */
    public boolean checkSubmit() {
        boolean canSubmit = true;
        if (mShowPayCheckBox.isChecked() && mShowSingleCheckBox.isChecked()) {
            String text = mSetSingleText.getText().toString();
            if (TextUtils.isEmpty(text)) {
                ToastUtil.showToastLong("单篇金额不能为空");
                canSubmit = false;
            } else {
                double price;
                try {
                    price = Double.parseDouble(text);
                } catch (NumberFormatException e) {
                    ToastUtil.showToastLong("单篇金额格式不正确");
                    // Unparseable text returns false at once, skipping the range checks.
                    return false;
                }
                // The maximum is checked before the minimum, so only one toast is shown per
                // attempt.
                if (price > mMaxSinglePrice) {
                    ToastUtil.showToastLong(String.format("单篇金额不能高于%1$s元", ("" + mMaxSinglePrice)));
                    canSubmit = false;
                } else if (price < mMinSinglePrice) {
                    ToastUtil.showToastLong(String.format("单篇金额不能低于%1$s元", ("" + mMinSinglePrice)));
                    canSubmit = false;
                }
            }
        }
        return canSubmit;
    }
}
