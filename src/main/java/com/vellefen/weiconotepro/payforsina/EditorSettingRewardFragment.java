/*
 * Builds the reward prompt panel: a switch shows or hides the edit area, and a counter shows how
 * much room is left under a limit. onCreateView applies the values stored by setData through
 * initData. After that, typing updates the counter through EditChangeWatcher. The host reads the
 * outcome through getRewardEnable, getRewardText and checkSubmit. Length comes from the static
 * helpers, which count characters above 255 as two units and then halve the total, so two ASCII
 * letters count as one.
 */
package com.vellefen.weiconotepro.payforsina;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellefen.weiconotepro.R;
import com.vellefen.weiconotepro.base.utils.ToastUtil;
import com.vellefen.weiconotepro.view.SwitchButton;

/**
 * Reward text settings panel. Call setData before the view is created.
 */
public class EditorSettingRewardFragment extends Fragment {

    private View mRoot;

    private RelativeLayout mShowRewardLayout;
    private LinearLayout mEditLayout;
    private FrameLayout mEditBottomLayout;
    private SwitchButton mRewardCheckBox;
    private EditText mRewardText;
    private TextView mCountText;

    /**
     * The watcher is attached in initViews, before initData sets the default text, so it also runs
     * for that text.
     */
    private EditChangeWatcher mTextChangeWatcher = new EditChangeWatcher();

    private boolean mRewardEnable = true;
    /**
     * These defaults apply when setData is not called before the view is created.
     */
    private int mMaxLength = 12;
    private String mDefaultText = "";

    public EditorSettingRewardFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_editor_setting_reward, container, false);
        initViews();
        initData();
        return mRoot;
    }

    private void initViews() {
        mShowRewardLayout = (RelativeLayout) mRoot.findViewById(R.id.showRewardLayout);
        mEditLayout = (LinearLayout) mRoot.findViewById(R.id.editLayout);
        mEditBottomLayout = (FrameLayout) mRoot.findViewById(R.id.editBottomLayout);

        mRewardCheckBox = (SwitchButton) mRoot.findViewById(R.id.showRewardCheckBox);
        mRewardText = (EditText) mRoot.findViewById(R.id.etRewardText);
        mCountText = (TextView) mRoot.findViewById(R.id.tvCount);
        mRewardText.addTextChangedListener(mTextChangeWatcher);
        mRewardCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mEditLayout.setVisibility(View.VISIBLE);
                } else {
                    mEditLayout.setVisibility(View.GONE);
                }
            }
        });
        // This sets the starting visibility from the switch's current state, because the listener
        // only reacts to later changes.
        mEditLayout.setVisibility(mRewardCheckBox.isChecked() ? View.VISIBLE : View.GONE);
    }

    private void initData() {
        mRewardCheckBox.setChecked(mRewardEnable);
        mRewardText.setText(mDefaultText);
        // The remaining count is the limit minus the measured default text, with null measured as
        // empty. Example: a limit of 12 and the default "abcd" (4 units, measured 2) shows 10.
        int defaultLength = mMaxLength - calculateTextCharacterLength(mDefaultText != null ? mDefaultText : "");
        mCountText.setText(defaultLength + "");
    }

    /**
     * 计算文本长度
     *
     * @param text
     * @return
     */
    public static int calculateTextCharacterLength(String text) {
        // The unit count is halved and rounded up. One ASCII letter (1 unit) counts 1, three
        // letters (3 units) count 2, and one character above 255 (2 units) counts 1.
        int length = calculateTextLength(text);
        return (int) Math.ceil(((double) length) / 2);
    }

    /**
     * 计算文本Length
     *
     * @param text
     * @return
     */
    public static int calculateTextLength(String text) {
        // Null or empty text counts 0.
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        int totle = 0;
        int len = text.length();
        boolean isEmptyText = true;
        // Each char index adds 2 units if its value exceeds 255, else 1. Example: "a" plus one
        // Chinese character gives 1 + 2 = 3 units.
        for (int i = 0; i < len; i++) {
            int code = text.codePointAt(i),
                    count = 0;
            char ch = (char) code;
            // The text stays blank only while every character seen is a space or a newline, so a
            // tab makes it non-blank.
            if (isEmptyText && ch != ' ' && ch != '\n') {
                isEmptyText = false;

            }
            if (ch > 255) {
                count = 2;
            } else {
                count = 1;
            }
            totle += count;
        }
        //process with space
        if (isEmptyText) {
            // Text made only of spaces and newlines measures 0, the same as empty text.
            totle = 0;
        }
        return totle;
    }

    /**
     * This only stores the values; they take effect when onCreateView runs initData. maxLength is
     * in the halved units of calculateTextCharacterLength.
     */
    public void setData(boolean enable, String defaultText, int maxLength) {
        mRewardEnable = enable;
        mMaxLength = maxLength;
        mDefaultText = defaultText;
    }

    /**
     * Reads the live switch, not mRewardEnable.
     */
    public boolean getRewardEnable() {
        return mRewardCheckBox.isChecked();
    }

    public String getRewardText() {
        return mRewardText.getText().toString();
    }

    /**
     * The length is checked only when the switch is on, so disabled reward always passes. The
     * limit is inclusive: with a limit of 12, text measuring 12 passes and 13 fails with a toast.
     */
    public boolean checkSubmit() {
        boolean canSubmit = true;
        if (mRewardCheckBox.isChecked()) {
            String text = mRewardText.getText().toString();
            //当前内容字节长度
            double currentLength =  calculateTextCharacterLength(text);
            if (!(currentLength <= mMaxLength)) {
                ToastUtil.showToastLong(String.format("不能超过%1$s个字", ("" + mMaxLength)));
                canSubmit = false;
            }
        }
        return canSubmit;
    }

    /**
     * This is a non-static inner class so it can read mMaxLength and mCountText of the enclosing
     * fragment. Only onTextChanged does any work.
     */
    class EditChangeWatcher implements TextWatcher {

        /**
         * @param s     改变前的文本内容
         * @param start 文字改变的开始位置
         * @param count 文字改变前的长度
         * @param after 文字改变后的长度
         */
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        /**
         * 文字改变时执行
         *
         * @param s      改变后的文本内容
         * @param start  文字改变的开始位置
         * @param before 文字改变前的长度
         * @param count  文字改变后的长度
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // 字数限制
            String input = s.toString();
            int textLength = calculateTextCharacterLength(input);
            // The remaining count goes negative past the limit; for example, a limit of 12 with 14
            // measured shows -2 in the danger colour. Otherwise the tips colour is used.
            if (textLength > mMaxLength) {
                mCountText.setText((mMaxLength - textLength) + "");
                mCountText.setTextColor(getResources().getColor(R.color.font_danger));
            } else {
                mCountText.setText((mMaxLength - textLength) + "");
                mCountText.setTextColor(getResources().getColor(R.color.font_tips));
            }
        }

        /**
         * @param s 改变后的文本内容
         */
        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
