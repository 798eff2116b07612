package com.vellefen.weiconotepro.weiconotetimeline;

import java.util.ArrayList;

/**
 * One page of the published-articles list: {"data":[...],"cursor":n}. The cursor is sent back to
 * fetch the following page.
 */
public class VellefenNoteData {
    private ArrayList<VellefenNote> data;
    private int cursor;

    public ArrayList<VellefenNote> getData() {
        return data;
    }

    public int getCursor() {
        return cursor;
    }
}
