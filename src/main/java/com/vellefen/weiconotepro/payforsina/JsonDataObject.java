package com.vellefen.weiconotepro.payforsina;

import org.json.JSONObject;

/**
 * Base of the models read by hand from org.json objects. The JSON constructors hand the object
 * to initFromJsonObject, which each subclass implements.
 */
public abstract class JsonDataObject {

    public JsonDataObject() {
    }

    public JsonDataObject(String json) throws Exception {
        this(new JSONObject(json));
    }

    public JsonDataObject(JSONObject jsonObj) throws Exception {
        initFromJsonObject(jsonObj);
    }

    public abstract JsonDataObject initFromJsonObject(JSONObject jsonObj) throws Exception;
}
