/*
 * Container for event marker classes; its private constructor stops it from being instantiated.
 */
package com.vellefen.weiconotepro.longagocardlist;

public class Events {
    private Events() {

    }

    public static class CardListUpdateEvent {
    }
}
