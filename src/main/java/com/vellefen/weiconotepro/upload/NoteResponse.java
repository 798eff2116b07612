package com.vellefen.weiconotepro.upload;

import com.vellefen.weiconotepro.base.retrofit.VellefenBaseEntity;

/**
 * Answer of save_article: retcode, info and the saved note in data.
 */
public class NoteResponse extends VellefenBaseEntity {

    private NoteEntity data;

    public NoteEntity getData() {
        return data;
    }
}
