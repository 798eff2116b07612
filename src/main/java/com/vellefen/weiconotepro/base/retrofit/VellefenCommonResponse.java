package com.vellefen.weiconotepro.base.retrofit;

/**
 * Server answer whose payload is the "data" field.
 */
public class VellefenCommonResponse<T> extends VellefenBaseEntity {

    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
