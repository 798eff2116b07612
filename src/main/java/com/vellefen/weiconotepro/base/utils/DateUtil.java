package com.vellefen.weiconotepro.base.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    /**
     * Formats the date with a SimpleDateFormat pattern in the default locale, e.g. "yyyy.MM.dd".
     */
    public static String date2str(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * Names the part of the day of the given time (seconds since 1970), e.g. "上午" or "晚上".
     */
    public static String getDuration(long seconds) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(seconds * 1000);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        if (hour < 5)
            return "凌晨";
        if (hour < 8)
            return "早上";
        if (hour < 11)
            return "上午";
        if (hour < 13)
            return "中午";
        if (hour < 17)
            return "下午";
        if (hour < 19)
            return "傍晚";
        return "晚上";
    }
}
