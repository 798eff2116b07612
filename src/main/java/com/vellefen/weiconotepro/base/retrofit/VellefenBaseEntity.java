package com.vellefen.weiconotepro.base.retrofit;

/**
 * Common part of every answer of the app's server: retcode (negative on error) and info (the
 * message).
 */
public class VellefenBaseEntity {

    private int retcode;
    private String info;

    public int getRetcode() {
        return retcode;
    }

    public void setRetcode(int retcode) {
        this.retcode = retcode;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
