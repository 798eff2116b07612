/*
 * Groups the EventBus message types of the account package as static nested classes; the private
 * constructor keeps the holder itself from being created, and subscribers tell messages apart by
 * class.
 */
package com.vellefen.weiconotepro.account;

public class Events {

    private Events() {
    }

    /**
     * Posted by AccountStore.updateReadCount with the unread count it was given.
     */
    public static class ReadCountUpdateEvent {
        public final int unreadCount;

        public ReadCountUpdateEvent(int unreadCount) {
            this.unreadCount = unreadCount;
        }
    }

    /**
     * Posted by AccountStore.delAccount after any deletion.
     */
    public static class DeleteCurAccountEvent {

    }

    /**
     * Posted by AccountStore.setCurAccount after per-user data has been reloaded.
     */
    public static class CurrentAccountEvent {
    }

    public static class SchemeLoginFailEvent {
        public final String errMsg;

        public SchemeLoginFailEvent(String errMsg) {
            this.errMsg = errMsg;
        }
    }

    public static class PluginLoginFailEvent {
    }

    public static class WeixinLoginedEvent {
    }

    public static class WeixinLoginOutEvent {
    }

    public static class WeixinAuthEvent {
        final public String code;

        public WeixinAuthEvent(String code) {
            this.code = code;
        }

    }

    public static class UpdateEvent{
        public final UpdateEntity updateEntity;

        public UpdateEvent(UpdateEntity updateEntity) {
            this.updateEntity = updateEntity;
        }
    }
    public static class WeixinShareEvent{

    }
}
