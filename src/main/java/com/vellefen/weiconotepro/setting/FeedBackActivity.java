/*
 * Collects feedback text and a contact detail and posts them to the server. onCreate sets the
 * layout, raises the keyboard on the content field and watches that field, so send is enabled only
 * while the content has non-blank text. gotoSend hides the keyboard, builds the request from
 * ParamsUtil's "feedback" params plus user id, device id, contact and content, and posts it
 * through VellefenApi. Success shows a toast and closes the screen; failure shows a toast and
 * leaves the text in place.
 */
package com.vellefen.weiconotepro.setting;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.OnClick;

import com.vellefen.weiconotepro.ParamsUtil;
import com.vellefen.weiconotepro.R;
import com.vellefen.weiconotepro.account.AccountStore;
import com.vellefen.weiconotepro.base.BaseActivity;
import com.vellefen.weiconotepro.base.retrofit.VellefenApi;
import com.vellefen.weiconotepro.base.utils.DeviceUtil;
import com.vellefen.weiconotepro.base.utils.LogUtil;
import com.vellefen.weiconotepro.upload.UploadListener;

import java.util.Map;

public class FeedBackActivity extends BaseActivity {
    @InjectView(R.id.content)
    EditText contentEditText;

    @InjectView(R.id.content_way)
    EditText contentWayEditText;

    @InjectView(R.id.send)
    TextView mSend;

    @OnClick(R.id.back)
    public void gotoFinish() {
        // The keyboard is hidden before finishing, using the content field's window token.
        closeKeybord(contentEditText,me);
        finish();
        LogUtil.d("johndoe");
    }

    @OnClick(R.id.send)
    public void gotoSend() {
        closeKeybord(contentEditText,me);
        // The contact field is sent as typed and may be empty; only the content field controls the
        // send button.
        Map<String, Object> params = ParamsUtil.getParams("feedback");
        params.put("user_id",AccountStore.getCurAccountId());
        params.put("uuid", DeviceUtil.deviceUniqueId());
        params.put("contact",contentWayEditText.getText().toString());
        params.put("content",contentEditText.getText().toString());
        // The screen closes once the server has the feedback; a failure keeps it open with the
        // text, to send again.
        VellefenApi.getVellefenNoteService().postFeedBack(params, new UploadListener() {
            @Override public void uploadSuccess(String result, Object tag) {
                Toast.makeText(me,"反馈成功，感谢您的支持",Toast.LENGTH_LONG).show();
                finish();
            }
            @Override public void uploadFail(Exception e, Object tag) {
                Toast.makeText(me,"反馈失败，请稍后再试",Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        openKeybord(contentEditText, me);
        // The watcher fires only on edits, so until the first change the send button keeps the
        // state the layout gives it.
        contentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable editable) {
                // Trimming first means input made only of spaces, such as "   ", has length 0 and
                // leaves send greyed at half opacity and disabled.
                if ((contentEditText.getText().toString().trim().length() != 0)) {
                    mSend.setTextColor(Color.parseColor("#147ed4"));
                    mSend.setAlpha(1);
                    mSend.setEnabled(true);

                } else {
                    mSend.setTextColor(Color.parseColor("#626574"));
                    mSend.setAlpha((float) 0.5);
                    mSend.setEnabled(false);
                }
            }
        });
    }

    public void openKeybord(EditText mEditText, Context mContext) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Requests the keyboard for the field, then also toggles it forced-visible.
        imm.showSoftInput(mEditText, InputMethodManager.SHOW_FORCED);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    public void closeKeybord(EditText mEditText, Context mContext) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flags 0 hides the keyboard with no extra conditions.
        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }
}
