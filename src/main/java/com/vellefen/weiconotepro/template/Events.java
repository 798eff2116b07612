/*
 * Event types for an event bus. The empty ones only signal that something happened, and the others
 * carry the template to use or the list position to delete.
 */
package com.vellefen.weiconotepro.template;

public class Events {
    public static class TemplateToWebViewEvent {

    }

    public static class OrderTemplateFinishEvent {

    }

    public static class VellefenNoteWeatherLoadFailEvent {
    }

    public static class VellefenNoteWeatherUpdataEvent {
    }

    public static class TemplatePresetUseEvent {
        public final TemplateInfo templateInfo;

        public TemplatePresetUseEvent(TemplateInfo item) {
            this.templateInfo = item;
        }
    }
    public static class TemplateDeleteEvent{

        public final int position;

        public TemplateDeleteEvent(int position) {
            this.position = position;
        }
    }
}
