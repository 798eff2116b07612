/*
 * Holds the latest message list in memory. updataMsg adopts the list passed in, sorts it newest
 * first by dateline and posts VellefenNoteMsgUpdataEvent, so the screen reads the list again
 * through getMsglist.
 */
package com.vellefen.weiconotepro.message;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class MsgStore {
    private static MsgStore instance = new MsgStore();
    private List<MsgEntity> msglist = new ArrayList<>();

    private MsgStore() {
    }

    public static MsgStore getInstance() {
        return instance;
    }

    public List<MsgEntity> getMsglist() {
        return msglist;
    }


    public void updataMsg(List<MsgEntity> list) {
        if (msglist.size() > 0) {
            msglist.clear();
        }
        ListComparator listComparator = new ListComparator();
        // The caller's list object becomes the store's list and is sorted in place, so the caller
        // also sees the new order.
        msglist = list;
        Collections.sort(msglist, listComparator);
        EventBus.getDefault().post(new Events.VellefenNoteMsgUpdataEvent());
    }

    /**
     * Orders messages by dateline, newest first: for datelines 200 and 100, compare returns -1, so
     * 200 comes first. Equal datelines give 0, and because Collections.sort is stable they keep
     * the order the response gave them.
     */
    private class ListComparator implements Comparator<MsgEntity> {

        @Override
        public int compare(MsgEntity lhs, MsgEntity rhs) {

            Date dt1 = new Date(lhs.getDateline() * 1000L);
            Date dt2 = new Date(rhs.getDateline() * 1000L);

            if (dt1.after(dt2)) {
                return -1;
            } else if (dt1.before(dt2)) {
                return 1;
            }
            return 0;
        }
    }
}
