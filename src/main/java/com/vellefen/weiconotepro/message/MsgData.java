package com.vellefen.weiconotepro.message;

import java.util.ArrayList;

/**
 * Answer of get_msgs, read by Gson: {"data":[...]}. A missing data field stays null.
 */
public class MsgData {
    private ArrayList<MsgEntity> data;

    public ArrayList<MsgEntity> getData() {
        return data;
    }
}
