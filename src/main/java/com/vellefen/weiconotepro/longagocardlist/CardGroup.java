package com.vellefen.weiconotepro.longagocardlist;

/**
 * One entry of a Weibo container card's "card_group". Only collected by CardListData; no field
 * of it is read.
 */
public class CardGroup {
}
