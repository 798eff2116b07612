/*
 * Field-less marker events posted on the EventBus to announce network connectivity changes.
 */
package com.vellefen.weiconotepro.receiver;

public class Events {
    private Events(){}

    public static class NetWorkToMobnetEvent{
    }

    public static class NetWorkToWifiEvent{
    }

    public static class NetWorkToAllEvent{
    }

    public static class NetWorkToNoneEvent{
    }
}
