/*
 * Gson maps the response's "data" array into pids, a list of string maps; syncNetMaterial reads
 * the "weibo_picid" value of each map.
 */
package com.vellefen.weiconotepro.album;

import com.google.gson.annotations.SerializedName;
import com.vellefen.weiconotepro.base.retrofit.VellefenBaseEntity;

import java.util.List;
import java.util.Map;

/**
 * 素材库响应，data 中每项含 weibo_picid
 */
public class MaterialResponse extends VellefenBaseEntity {

    @SerializedName("data")
    private List<Map<String, String>> pids;

    public List<Map<String, String>> getPids() {
        return pids;
    }

    public void setPids(List<Map<String, String>> pids) {
        this.pids = pids;
    }

}
