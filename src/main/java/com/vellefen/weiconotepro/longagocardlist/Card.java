/*
 * Data holder for a titled card and its list of CardGroup entries; only the group list has
 * accessors.
 */
package com.vellefen.weiconotepro.longagocardlist;

import java.util.ArrayList;

public class Card {
    private String title;
    private ArrayList<CardGroup> card_group;

    public ArrayList<CardGroup> getCard_group() {
        return card_group;
    }

    public void setCard_group(ArrayList<CardGroup> card_group) {
        this.card_group = card_group;
    }
}
