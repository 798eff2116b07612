/*
 * EventBus events for the web-note scan and login flow. Only the two login-result events carry
 * data.
 */
package com.vellefen.weiconotepro.scan;

public class Events {
    private Events() {

    }

    public static class WebNoteScanFaileEvent {
    }

    public static class WebNoteLoginSuccessEvent {
        /**
         * Action code: ScanSuccessActivity treats 1 as confirm and -1 as cancel.
         */
        public final int action;

        public WebNoteLoginSuccessEvent(int action) {
            this.action = action;
        }
    }

    public static class WebNoteLoginFaileEvent {
        public final int action;

        public WebNoteLoginFaileEvent(int action) {
            this.action = action;
        }
    }

    public static class WebNoteScanSuccessEvent {

    }
}
