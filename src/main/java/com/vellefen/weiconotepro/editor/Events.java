/*
 * Value holders for the editor, each a public static nested class with no behaviour beyond storing
 * constructor arguments. Some carry no fields at all, so an instance says something only through
 * its class. The rest keep one to three final fields, assigned once in the constructor and never
 * changed afterwards. Most expose these fields directly, while LinkClickEvent and SummaryEditEvent
 * keep theirs private behind a getter. None of the constructors checks or copies its arguments.
 */
package com.vellefen.weiconotepro.editor;

import com.vellefen.weiconotepro.weiconotetimeline.VellefenNote;

import java.util.List;

public class Events {

    /**
     * Carries no data, so one instance is interchangeable with any other; the class type is the
     * whole message.
     */
    public static class ContentChangeEvent {
    }

    public static class LinkClickEvent {

        /**
         * Stored exactly as passed; a null span is accepted and returned unchanged by the getter.
         */
        private final MyUrlSpan clickedUrlSpan;

        public LinkClickEvent(MyUrlSpan clickedUrlSpan) {
            this.clickedUrlSpan = clickedUrlSpan;
        }

        public MyUrlSpan getClickedUrlSpan() {
            return clickedUrlSpan;
        }
    }

    public static class SummaryEditEvent {

        /**
         * Kept as given, with no trimming or null check, so getSummary can return null or an empty
         * string.
         */
        private final String mSummary;

        public SummaryEditEvent(String summary) {
            mSummary = summary;
        }

        public String getSummary() {
            return mSummary;
        }


    }

    public static class ColorChangeEvent {
        /**
         * The int is stored raw; no range or format check is made on it.
         */
        public final int color;
        public ColorChangeEvent(int aColor) {
            color = aColor;
        }
    }

    public static class ColorTouchEvent {

    }

    public static class FullColorLoadedEvent {

    }

    public static class ImageCropEvent {
        public final ImageSpanView imageSpanView;

        public ImageCropEvent(ImageSpanView aImageSpanView) {
            imageSpanView = aImageSpanView;
        }

    }

    public static class ImageChangeEvent {
        public final ImageSpanView imageSpanView;
        public ImageChangeEvent(ImageSpanView imageSpanView) {
            this.imageSpanView = imageSpanView;
        }
    }

    public static class AutoSaveEvent {
    }

    public static class ChangeCodeAutoSaveEvent {
    }

    public static class PasteEvent {
    }

    public static class InsertOldArticle {
        /**
         * Only the list reference is kept, not a copy, so later changes made through the caller's
         * list are visible through this final field.
         */
        public final List<VellefenNote> mChooseList;
        public InsertOldArticle(List<VellefenNote> chooselist) {
            mChooseList = chooselist;
        }
    }

    public static class QuickColorUpdateEvent {
        public final int color;
        public QuickColorUpdateEvent(int color) {
            this.color = color;
        }
    }

    public static class EditorBarHideEvent{
        public final boolean hideEditorBar;

        public EditorBarHideEvent(boolean hideEditorBar) {
            this.hideEditorBar = hideEditorBar;
        }
    }

    public static class HideEditModeEvent{

    }

    public static class ImportArticleEvent{
        public final EditorDraft editorDraft;
        public ImportArticleEvent(EditorDraft editorDraft) {
            this.editorDraft = editorDraft;
        }
    }

    public static class ShareCodeSuccessEvent{
        public final String number;

        public ShareCodeSuccessEvent(String number) {
            this.number = number;
        }
    }

    public static class ShareCreateUrlSuccessEvent {
        public final String webUrl;

        public ShareCreateUrlSuccessEvent(String web_url) {
            this.webUrl = web_url;
        }
    }

    public static class UploadArticleEvent{
        /**
         * None of the three values is validated here, so a negative max or a null title passes
         * through unchanged.
         */
        public final int max;
        public final String title;
        public final boolean weiboMode;

        public UploadArticleEvent(int max, String title, boolean weiboMode) {
            this.max = max;
            this.title = title;
            this.weiboMode = weiboMode;
        }
    }

    public static class MoreCreateUrlSuccessEvent{

        public final String webUrl;

        public MoreCreateUrlSuccessEvent(String web_url) {
            this.webUrl = web_url;
        }
    }

    public static class ExistEvent{

    }

    public static class TextOverLengthEvent{
        /**
         * Stored as given; nothing enforces a positive value.
         */
        public final int overSize;
        public TextOverLengthEvent(int overSize) {
            this.overSize = overSize;
        }
    }
    public static class TextLengthShowEvent{
        public final boolean show;
        public TextLengthShowEvent(boolean show) {
            this.show = show;
        }
    }

    /**
     * 更新url和是否是微信公众号粘贴过来的
     */
    public static class ServerUrlUpdateEvent{
        /**
         * Both values are set together by the single constructor and cannot be changed later.
         */
        public final String uploadedServerUrl;
        public final boolean isWeichat;

        public ServerUrlUpdateEvent(String uploadedServerUrl, boolean isWeichat) {
            this.uploadedServerUrl = uploadedServerUrl;
            this.isWeichat = isWeichat;
        }
    }

    public static class EditorPayRemoveEvent{

    }
}
