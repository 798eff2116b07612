/*
 * Holds the latest weather in one shared instance. getCurrentWeather returns null until the first
 * updataWeather, which stores the entity and posts an update event so subscribers can read it
 * again.
 */
package com.vellefen.weiconotepro.template;

import de.greenrobot.event.EventBus;

public class WeatherStore {
    private static WeatherStore instance = new WeatherStore();
    private WeatherStore() {}
    public static WeatherStore getInstance() { return instance; }

    private WeatherEntity currentWeather;
    public WeatherEntity getCurrentWeather() {
        return currentWeather;
    }

    public void updataWeather(WeatherEntity weatherEntity) {
        currentWeather = weatherEntity;
        EventBus.getDefault().post(new Events.VellefenNoteWeatherUpdataEvent());
    }
}
