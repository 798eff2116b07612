package com.vellefen.weiconotepro.base.utils;

public class StringUtil {

    /**
     * True for null or "". A blank string such as " " is not empty.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
