/*
 * Update and delete notification types for articles, recover items and templates. The delete
 * events carry the list position of the removed entry.
 */
package com.vellefen.weiconotepro.cache;

public class Events {
    public static class ArticleUpdateEvent{}

    public static class ArticleDeleteEvent{
        public final int position;
        public ArticleDeleteEvent(int position){
            this.position = position;
        }
    }

    public static class RecoverUpdateEvent{}
    public static class RecoverDeleteEvent{
        public final int position;
        public RecoverDeleteEvent(int position){
            this.position = position;
        }
    }

    public static class TemplateUpdateEvent{}

}
