package com.vellefen.weiconotepro.weiconotetimeline;

/**
 * Holder for the published-notes timeline's EventBus event types, not instantiable.
 */
public class Events {
    private Events() {
    }

    /**
     * Asks the timeline screen to delete the note it last opened; carries no data.
     */
    public static class VellefenNoteTimelineDeleteEvent {
    }

    /**
     * The store changed: position >= 0 means that one row was removed, a negative position means
     * the whole list was reloaded.
     */
    public static class VellefenNoteTimelineUpdateEvent {
        public final int position;

        public VellefenNoteTimelineUpdateEvent(int position) {
            this.position = position;
        }
    }

    /**
     * A list request failed or returned no data.
     */
    public static class VellefenNoteTimelineFailEvent {
    }
}
