/*
 * Fetches the current user's weather from the service on each call and hands a parsed result to
 * WeatherStore. The request carries the get_weather action params from ParamsUtil plus the current
 * account id, and the reply arrives asynchronously in the listener.
 */
package com.vellefen.weiconotepro.template;

import com.vellefen.weiconotepro.ParamsUtil;
import com.vellefen.weiconotepro.account.AccountStore;
import com.vellefen.weiconotepro.base.retrofit.VellefenApi;
import com.vellefen.weiconotepro.base.utils.JsonUtil;
import com.vellefen.weiconotepro.upload.UploadListener;

import de.greenrobot.event.EventBus;

import java.util.Map;

public class WeatherAction {
    private static WeatherAction instance = new WeatherAction();
    public static WeatherAction getInstance() { return instance; }

    private WeatherAction() {}

    /**
     * The result is reported only through events: success goes through WeatherStore.updataWeather,
     * and every failure posts VellefenNoteWeatherLoadFailEvent.
     */
    public void loadWeather() {
        Map<String, Object> params = ParamsUtil.getParams("get_weather");
        params.put("user_id", AccountStore.getCurAccountId());
        VellefenApi.getVellefenNoteService().getWeather(params, new UploadListener() {
            @Override
            public void uploadSuccess(String response, Object object) {
                try {
                    WeatherData data = JsonUtil.getInstance().fromJsonSafe(response, WeatherData.class);
                    // A body that fails to parse and one without a data part are both treated as a
                    // failure.
                    if (data == null || data.getData() == null) {
                        EventBus.getDefault().post(new Events.VellefenNoteWeatherLoadFailEvent());
                        return;
                    }
                    WeatherEntity entity = data.getData();
                    WeatherStore.getInstance().updataWeather(entity);

                } catch (Exception e) {
                    // Any exception while parsing or storing ends in the same failure event, so
                    // subscribers see only one kind of failure.
                    EventBus.getDefault().post(new Events.VellefenNoteWeatherLoadFailEvent());
                }
            }

            @Override
            public void uploadFail(Exception e, Object object) {
                // The exception is dropped here, so subscribers get no detail about network or
                // service failures.
                EventBus.getDefault().post(new Events.VellefenNoteWeatherLoadFailEvent());
            }
        });
    }
}
