/*
 * Light index entry for a draft, copied from an EditorDraft by initFrom and stored in CacheStore's
 * per-box index maps. The full draft is loaded only on demand, by id, from the article, recover,
 * upload-fail or template box. Entries sort with the newest creation time first.
 */
package com.vellefen.weiconotepro.cache;

import com.vellefen.weiconotepro.Constant;
import com.vellefen.weiconotepro.editor.EditorDraft;

public class DraftCache implements Comparable<DraftCache>{
    String id;
    String title;
    String preview_text;
    String preview_image;
    String preview_image_path;
    long create_time;
    long modified_time;
    int total_count;
    int after_changecode_count;
    /**
     * initFrom does not set draftType, so it stays 0 unless setDraftType is called.
     */
    int draftType;

    public long getModified_time() {
        return modified_time;
    }

    public void setModified_time(long modified_time) {
        this.modified_time = modified_time;
    }

    public int getAfter_changecode_count() {
        return after_changecode_count;
    }

    public void setAfter_changecode_count(int after_changecode_count) {
        this.after_changecode_count = after_changecode_count;
    }

    /**
     * Copies every field except draftType from the full draft, so the index entry matches what was
     * last saved.
     */
    public void initFrom(EditorDraft draft){
        this.id = draft.getId();
        this.title = draft.getTitle();
        this.preview_text = draft.getPreview_text();
        this.preview_image = draft.getPreview_image();
        this.preview_image_path = draft.getPreview_image_path();
        this.create_time = draft.getCreate_time();
        this.modified_time = draft.getModified_time();
        this.total_count = draft.getTotal_count();
        this.after_changecode_count = draft.getAfter_changecode_count();
    }

    /**
     * Returns null when the entry's data file reads as empty.
     */
    public EditorDraft getArticleDraft(String accountId){
        return CacheStore.getInstance().loadDetailArticle(accountId, id);
    }

    public EditorDraft getRecoverDraft(String accountId){
        return CacheStore.getInstance().loadDetailRecover(accountId, id);
    }

    public EditorDraft getUploadFailDraft(String accountId){
        return CacheStore.getInstance().loadDetailUploadFail(accountId, id);
    }

    public EditorDraft getTemplateDraft(String accountId){
        return CacheStore.getInstance().loadDetailTemplate(accountId, id);
    }
    /**
     * Sorts in descending order of create_time. With a.create_time=100 and b.create_time=200,
     * a.compareTo(b) is Long.compare(200,100)=1, so b comes first. Two different entries with
     * equal times compare as 0.
     */
    @Override
    public int compareTo(DraftCache another) {
        return this==another?0:Long.compare(another.create_time,this.create_time);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPreview_text() {
        return preview_text;
    }

    public void setPreview_text(String preview_text) {
        this.preview_text = preview_text;
    }

    public String getPreview_image() {
        return preview_image;
    }

    public void setPreview_image(String preview_image) {
        this.preview_image = preview_image;
    }

    /**
     * The "{APP}" prefix is expanded on first read and written back to the field. Later
     * serialisation of this entry therefore stores the absolute path.
     */
    public String getPreview_image_path() {
        if(preview_image_path != null && preview_image_path.startsWith("{APP}"))
            preview_image_path = preview_image_path.replace("{APP}",Constant.APP_SD_PATH);
        return preview_image_path;
    }

    public void setPreview_image_path(String preview_image_path) {
        this.preview_image_path = preview_image_path;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public int getTotal_count() {
        return total_count;
    }

    public void setTotal_count(int total_count) {
        this.total_count = total_count;
    }

    public int getDraftType() {
        return draftType;
    }

    public void setDraftType(int draftType) {
        this.draftType = draftType;
    }
}
