/*
 * Response wrapper whose data field holds the current weather.
 */
package com.vellefen.weiconotepro.template;

/**
 * get_weather response: {"data":{...}}.
 */
public class WeatherData {
    private WeatherEntity data;

    public WeatherEntity getData() {
        return data;
    }
}
