package com.vellefen.weiconotepro.template;

/**
 * Current weather; text is the ready-made label shown after the date in the diary header.
 */
public class WeatherEntity {
    private String text;

    public String getText() {
        return text;
    }
}
