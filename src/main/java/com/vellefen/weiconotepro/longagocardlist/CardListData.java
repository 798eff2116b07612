/*
 * Holds loaded cards and derives one CardGroup per card, taken as the first group of each card
 * that has any. getCardGroups rebuilds this list on every call.
 */
package com.vellefen.weiconotepro.longagocardlist;

import java.util.ArrayList;

public class CardListData {
    ArrayList<Card> cards;
    ArrayList<CardGroup> cardGroups = new ArrayList<>();

    public ArrayList<CardGroup> getCardGroups() {
        initCardGroups();
        return cardGroups;
    }
    public ArrayList<Card> getCards() {
        return cards;
    }
    public void setCards(ArrayList<Card> cards) {
        this.cards = cards;
    }

    /**
     * Skips null cards and cards whose group list is null or empty. For example, cards with groups
     * [a, b], [] and [c] give [a, c].
     */
    public void initCardGroups(){
        if (cardGroups.size() > 0) {
            cardGroups.clear();
        }
        if (cards != null){
            for (Card card : cards) {
                if (card != null && card.getCard_group() != null && !card.getCard_group().isEmpty()) {
                    cardGroups.add(card.getCard_group().get(0));
                }
            }
        }
    }
}
