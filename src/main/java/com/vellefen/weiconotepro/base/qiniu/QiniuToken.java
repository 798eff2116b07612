package com.vellefen.weiconotepro.base.qiniu;

/**
 * Data of get_qiniusdk: the upload token and the public domain of uploaded files.
 */
public class QiniuToken {

    private String token;
    /**
     * Base URL of uploaded images, without a trailing "/".
     */
    private String domain;

    public String getToken() {
        return token;
    }

    public String getDomain() {
        return domain;
    }
}
