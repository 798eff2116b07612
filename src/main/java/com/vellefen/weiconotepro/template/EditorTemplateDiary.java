/*
 * Diary template for the editor. It titles the cover and shows a cached cover image when that file
 * exists. Before loading, it inserts a coloured line at index 1 with today's date and a weather
 * placeholder, then requests the weather and rewrites that line once the request succeeds or
 * fails. It also sets the hint for the text field.
 */
package com.vellefen.weiconotepro.template;

import android.graphics.Color;
import android.text.Editable;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;

import com.vellefen.weiconotepro.ParamsUtil;
import com.vellefen.weiconotepro.account.AccountStore;
import com.vellefen.weiconotepro.base.retrofit.VellefenApi;
import com.vellefen.weiconotepro.base.utils.DateUtil;
import com.vellefen.weiconotepro.base.utils.FileUtil;
import com.vellefen.weiconotepro.base.utils.JsonUtil;
import com.vellefen.weiconotepro.editor.CoverView;
import com.vellefen.weiconotepro.editor.EditorView;
import com.vellefen.weiconotepro.editor.ImageSpanView;
import com.vellefen.weiconotepro.editor.RicherEditText;
import com.vellefen.weiconotepro.upload.UploadListener;

import java.util.Date;
import java.util.Map;

public class EditorTemplateDiary extends EditorTemplate {
    @Override
    public void cover(final CoverView cover) {
        cover.setTitle("我的日记");
        final String coverPath = FileUtil.FILE_CACHE_PATH + "/template/template_diary_cover.vellefen";
        if(FileUtil.exist(coverPath)){
            // Setting the cover is queued on the view's message queue rather than run at once; it
            // only happens when the cached cover file was found.
            cover.post(new Runnable() {
                @Override
                public void run() {
                    cover.setCover(coverPath);
                }
            });
        }
    }

    @Override
    public void initOnPreLoad(final EditorView editorView) {
        super.initOnPreLoad(editorView);
        // The line holds the date with its weekday, then DateUtil.getDuration applied to the
        // current time in seconds; the request callbacks reuse this string.
        final String description = DateUtil.date2str(new Date(), "yyyy年MM月dd日 EE") + " " + DateUtil.getDuration(System.currentTimeMillis() / 1000);
        final RicherEditText editText = editorView.addEditTextAtIndex(1,  description + " 天气获取中");
        Editable edit = editText.getText();
        int color = Color.parseColor("#507daf");
        // The colour span covers the whole text. setText in either callback replaces the text and
        // drops the span, which is why each callback applies it again.
        edit.setSpan(new ForegroundColorSpan(color), 0, edit.toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        Map<String, Object> params = ParamsUtil.getParams("get_weather");
        params.put("user_id", AccountStore.getCurAccountId());
        VellefenApi.getVellefenNoteService().getWeather(params, new UploadListener() {
            @Override
            public void uploadSuccess(String result, Object bak) {
                WeatherData weatherData = JsonUtil.getInstance().fromJsonSafe(result, WeatherData.class);
                // An unparsable reply or one without data falls back to the date alone, so the
                // "fetching weather" placeholder never stays on screen.
                if (weatherData == null || weatherData.getData() == null) {
                    editText.setText(description);
                } else {
                    WeatherEntity weatherEntity = weatherData.getData();
                    // A successful result is handed to WeatherStore before it is shown.
                    WeatherStore.getInstance().updataWeather(weatherEntity);
                    editText.setText(description + " " + weatherEntity.getText());
                }
                Editable edit = editText.getText();
                int color = Color.parseColor("#507daf");
                edit.setSpan(new ForegroundColorSpan(color), 0, edit.toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            }

            @Override
            public void uploadFail(Exception e, Object bak) {
                // A failed request also clears the placeholder and leaves only the date.
                editText.setText(description);
                Editable edit = editText.getText();
                int color = Color.parseColor("#507daf");
                edit.setSpan(new ForegroundColorSpan(color), 0, edit.toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        });
    }

    @Override
    public void imageSpan(ImageSpanView imageSpan) {
    }

    @Override
    public void richerTextHint(RicherEditText richerText) {
        richerText.setHint("开始写日记");
    }
}
