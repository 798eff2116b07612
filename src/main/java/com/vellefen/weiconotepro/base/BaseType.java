package com.vellefen.weiconotepro.base;

import com.vellefen.weiconotepro.base.utils.JsonUtil;

import java.io.Serializable;

/**
 * Base of the app's Gson models.
 */
public class BaseType implements Serializable {

    /**
     * This object as JSON, written with the app's shared Gson.
     */
    public String toJson() {
        return JsonUtil.getInstance().toJson(this);
    }
}
