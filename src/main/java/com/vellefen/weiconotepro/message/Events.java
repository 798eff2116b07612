/*
 * Empty marker events that tell subscribers whether loading messages succeeded or failed.
 */
package com.vellefen.weiconotepro.message;

public class Events {

    private Events() {

    }

    public static class VellefenNoteMsgUpdataEvent {
    }
    public static class VellefenNoteMsgLoadFailEvent{}
}
