/*
 * Process-wide singleton holding the note list shown by the card picker. update replaces the list
 * and addMore appends to it. Both post a CardListUpdateEvent on the default EventBus, so
 * subscribers then read getCardGroupList again.
 */
package com.vellefen.weiconotepro.longagocardlist;

import com.vellefen.weiconotepro.weiconotetimeline.VellefenNote;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class CardGroupStore {

    private static CardGroupStore instance = new CardGroupStore();
    private List<VellefenNote> cardGroupList = new ArrayList<>();

    public static CardGroupStore getInstance(){
        return instance;
    }

    public List<VellefenNote> getCardGroupList() {
        return cardGroupList;
    }

    public void setCardGroupList(List<VellefenNote> cardGroups) {
        this.cardGroupList = cardGroups;
    }

    public void update(List< VellefenNote > cardGroups) {
        if (cardGroupList.size() > 0) {
            cardGroupList.clear();
        }
        // Keeps the caller's list object itself, so later addMore calls append into that same
        // list.
        this.cardGroupList = cardGroups;
        EventBus.getDefault().post(new Events.CardListUpdateEvent());
    }
    public void addMore(List<VellefenNote> cardGroups){
        this.cardGroupList.addAll(cardGroups);
        EventBus.getDefault().post(new Events.CardListUpdateEvent());
    }
}
