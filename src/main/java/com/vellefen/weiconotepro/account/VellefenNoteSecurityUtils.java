package com.vellefen.weiconotepro.account;

import com.vellefen.weiconotepro.base.utils.StringUtil;

/**
 * Reads the token that a scheme link hands to the app.
 */
public class VellefenNoteSecurityUtils {

    private VellefenNoteSecurityUtils() {
    }

    /**
     * Returns the link's token as it comes, or "" when there is none.
     */
    public static String getToken(String token) {
        if (StringUtil.isEmpty(token)) {
            return "";
        }
        return token;
    }
}
