/*
 * Event type that PaySettingActivity posts on EventBus to hand the edited UsersPayValues to
 * subscribers.
 */
package com.vellefen.weiconotepro.payforsina;

public class Events {

    public static class PaySettingCallBackEvent {
        public final UsersPayValues usersPayValues;

        public PaySettingCallBackEvent(UsersPayValues usersPayValues) {
            this.usersPayValues = usersPayValues;
        }

    }
}
