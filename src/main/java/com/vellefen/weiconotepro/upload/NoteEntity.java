package com.vellefen.weiconotepro.upload;

/**
 * A note saved on the server.
 */
public class NoteEntity {

    /**
     * Public web page of the article, used as the share link.
     */
    private String web_url;

    public String getWeb_url() {
        return web_url;
    }
}
