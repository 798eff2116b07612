/*
 * Stores each account's drafts as files under Constant.APP_SD_PATH/<accountId>. Articles, recover
 * items, failed uploads and templates each have an index JSON of DraftCache entries and one
 * <id>.data file per EditorDraft. Material sources and pay settings are stored as standalone JSON
 * files. The delete, recover and upload-fail writers serialise whatever the singleton stores
 * currently hold, so a caller must change the store's map before calling them. Moving a draft
 * between the article and recover boxes renames its .data file instead of rewriting it. Write
 * failures are printed and swallowed, and the loaders return null whenever the read text is empty
 * by StringUtil.isEmpty.
 */
package com.vellefen.weiconotepro.cache;

import android.support.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.vellefen.weiconotepro.Constant;
import com.vellefen.weiconotepro.album.MaterialSource;
import com.vellefen.weiconotepro.album.MaterialSourceStore;
import com.vellefen.weiconotepro.base.utils.FileUtil;
import com.vellefen.weiconotepro.base.utils.JsonUtil;
import com.vellefen.weiconotepro.base.utils.StringUtil;
import com.vellefen.weiconotepro.editor.EditorDraft;
import com.vellefen.weiconotepro.payforsina.UsersPayBase;
import com.vellefen.weiconotepro.template.TemplateStore;
import com.vellefen.weiconotepro.upload.UploadFailStore;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

public class CacheStore {
    /**
     * Eager singleton with no fields of its own; every path is rebuilt from the accountId on each
     * call.
     */
    private static CacheStore instance = new CacheStore();

    private CacheStore(){}

    public static CacheStore getInstance(){
        return instance;
    }

    /**
     * File.mkdir creates only one level, so the account directory is made before its five
     * sub-boxes. Directories that already exist are left unchanged.
     */
    public void createUserDir(String accountId){
        String dir = Constant.APP_SD_PATH+"/" + accountId;
        new File(dir).mkdir();
        new File(dir+"/articleBox").mkdir();
        new File(dir+"/recoverBox").mkdir();
        new File(dir+"/uploadFailBox").mkdir();
        new File(dir+"/templateBox").mkdir();
        new File(dir+"/materialBox").mkdir();
    }

    /**
     * The index write and the data write are independent, so a failed index write still lets the
     * data file be written. For example, accountId "42" and draft id "a1" give
     * APP_SD_PATH/42/articleBox/a1.data.
     */
    public void saveArticle(String accountId, Map<String,DraftCache> articleMap, EditorDraft editorDraft){
        String jsonPath = getArticleJson(accountId);
        try {
            FileUtil.writeString(jsonPath, JsonUtil.getInstance().toJson(articleMap));
        } catch (IOException e) {
            e.printStackTrace();
        }
        String dataPath = getArticleData(accountId,editorDraft.getId());
        try {
            FileUtil.writeString(dataPath,JsonUtil.getInstance().toJson(editorDraft));
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
    /**
     * Package-private; the Type-based fromJsonSafe result is cast unchecked to the map type.
     */
    Map<String,DraftCache> loadArticle(String accountId){
        String jsonPath = getArticleJson(accountId);
        String jsonString = FileUtil.readString(jsonPath);
        return StringUtil.isEmpty(jsonString)?null:(Map<String,DraftCache>)
                JsonUtil.getInstance().fromJsonSafe(jsonString, new TypeToken<Map<String,DraftCache>>(){}.getType());
    }

    /**
     * Reached through DraftCache.getArticleDraft, which passes the entry's id.
     */
    EditorDraft loadDetailArticle(String accountId,String id){
        String dataPath = getArticleData(accountId,id);
        String jsonString = FileUtil.readString(dataPath);
        return StringUtil.isEmpty(jsonString)?null: JsonUtil.getInstance().fromJsonSafe(jsonString,EditorDraft.class);
    }

    /**
     * The id is concatenated as given, so it becomes the file name inside the box.
     */
    @NonNull
    private String getArticleData(String accountId,String id) {
        return Constant.APP_SD_PATH+"/" + accountId+"/articleBox/"+id+".data";
    }

    @NonNull
    private String getRecoverData(String accountId,String id) {
        return Constant.APP_SD_PATH+"/" + accountId+"/recoverBox/"+id+".data";
    }

    @NonNull
    private String getUploadFailData(String accountId,String id) {
        return Constant.APP_SD_PATH+"/" + accountId+"/uploadFailBox/"+id+".data";
    }

    @NonNull
    private String getTemplateData(String accountId, String id) {
        return Constant.APP_SD_PATH+"/" + accountId+"/templateBox/"+id+".data";
    }
    /**
     * Unlike the .data helpers, this returns a directory path, not a file path.
     */
    @NonNull
    private String getMaterialSourcePath(String accountId) {
        return Constant.APP_SD_PATH+"/" + accountId+"/materialBox";
    }
    @NonNull
    private String getArticleJson(String accountId) {
        return Constant.APP_SD_PATH+"/" + accountId+"/article.json";
    }
    @NonNull
    private String getRecoverJson(String accountId) {
        return Constant.APP_SD_PATH+"/" + accountId+"/recover.json";
    }
    @NonNull
    private String getUploadFailJson(String accountId) {
        return Constant.APP_SD_PATH+"/" + accountId+"/uploadFail.json";
    }
    @NonNull
    private String getTemplateJson(String accountId) {
        return Constant.APP_SD_PATH+"/" + accountId+"/template.json";
    }
    @NonNull
    private String getMaterialSourceJson(String accountId) {
        return Constant.APP_SD_PATH+"/" + accountId+"/materialSource.json";
    }
    @NonNull
    private String getPaySettingJson(String accountId) {
        return Constant.APP_SD_PATH+"/" + accountId+"/paySetting.json";
    }

    /**
     * Soft delete: it writes the article and recover indexes from ArticleStore and RecoverStore,
     * which must already show the move. It then renames the data file into recoverBox under the
     * same id, so loadDetailRecover can find it.
     */
    public void deleteArticle(String accountId,String id){
        {
            Map<String,DraftCache> articleMap = ArticleStore.getInstance().getArticle();

            String jsonPath = getArticleJson(accountId);
            try {
                FileUtil.writeString(jsonPath, JsonUtil.getInstance().toJson(articleMap));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        {
            Map<String,DraftCache> recoverMap = RecoverStore.getInstance().getRecover();

            String jsonPath = getRecoverJson(accountId);
            try {
                FileUtil.writeString(jsonPath, JsonUtil.getInstance().toJson(recoverMap));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        String fromPath = getArticleData(accountId,id);
        String toPath = getRecoverData(accountId, id);
        new File(fromPath).renameTo(new File(toPath));
    }


    /**
     * Hard delete: it rewrites the article index from ArticleStore and removes the data file
     * without creating any recover entry.
     */
    public void deleteEmptyArticle(String accountId,String id){
        {
            Map<String,DraftCache> articleMap = ArticleStore.getInstance().getArticle();
            String jsonPath = getArticleJson(accountId);
            try {
                FileUtil.writeString(jsonPath, JsonUtil.getInstance().toJson(articleMap));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        String fromPath = getArticleData(accountId,id);
        new File(fromPath).delete();
    }

    /**
     * Moves data kept under the "unknown" folder to the account folder. With no "unknown" folder
     * it returns true. If both folders exist, nothing is moved and it returns false. If only
     * "unknown" exists, it is renamed and the method returns true.
     */
    public boolean firstLogin(String accountId){
        String prePath = Constant.APP_SD_PATH+"/unknown";
        String toPath = Constant.APP_SD_PATH+"/"+ accountId;

        if(new File(prePath).exists()){
            if(new File(toPath).exists()){
                return false;
            }else{
                new File(prePath).renameTo(new File(toPath));
                return true;
            }
        }else
            return true;
    }

    /**
     * An empty index makes loadArticle return null afterwards. The box is deleted and then
     * recreated so that later saveArticle writes still have their directory.
     */
    public void clearAllArticle(String accountId){
        String jsonPath = getArticleJson(accountId);
        try {
            FileUtil.writeString(jsonPath, "");
        } catch (IOException e) {
            e.printStackTrace();
        }
        String dir = Constant.APP_SD_PATH+"/" + accountId+"/articleBox/";
        FileUtil.deleteFile(dir);
        new File(dir).mkdir();
    }

    Map<String,DraftCache> loadRecover(String accountId){
        String jsonPath = getRecoverJson(accountId);
        String jsonString = FileUtil.readString(jsonPath);
        return StringUtil.isEmpty(jsonString)?null:(Map<String,DraftCache>)
                JsonUtil.getInstance().fromJsonSafe(jsonString, new TypeToken<Map<String,DraftCache>>(){}.getType());
    }

    EditorDraft loadDetailRecover(String accountId, String id){
        String dataPath = getRecoverData(accountId,id);
        String jsonString = FileUtil.readString(dataPath);
        return StringUtil.isEmpty(jsonString)?null: JsonUtil.getInstance().fromJsonSafe(jsonString,EditorDraft.class);
    }

    /**
     * Mirror of deleteArticle: both indexes are written from the stores, then the data file moves
     * from recoverBox back to articleBox.
     */
    public void recoverArticle(String accountId, String id) {
        {
            Map<String,DraftCache> articleMap = ArticleStore.getInstance().getArticle();

            String jsonPath = getArticleJson(accountId);
            try {
                FileUtil.writeString(jsonPath, JsonUtil.getInstance().toJson(articleMap));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        {
            Map<String,DraftCache> recoverMap = RecoverStore.getInstance().getRecover();

            String jsonPath = getRecoverJson(accountId);
            try {
                FileUtil.writeString(jsonPath, JsonUtil.getInstance().toJson(recoverMap));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        String toPath = getArticleData(accountId,id);
        String fromPath = getRecoverData(accountId, id);
        new File(fromPath).renameTo(new File(toPath));
    }

    /**
     * Permanent removal from the recover box, after the recover index has been rewritten from
     * RecoverStore.
     */
    public void deleteRecover(String accountId, String id) {
        {
            Map<String,DraftCache> recoverMap = RecoverStore.getInstance().getRecover();
            String jsonPath = getRecoverJson(accountId);
            try {
                FileUtil.writeString(jsonPath, JsonUtil.getInstance().toJson(recoverMap));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        String fromPath = getRecoverData(accountId,id);
        new File(fromPath).delete();
    }

    /**
     * Same empty-then-recreate pattern as clearAllArticle, applied to the recover index and
     * recoverBox.
     */
    public void clearAllRecover(String accountId){
        String jsonPath = getRecoverJson(accountId);
        try {
            FileUtil.writeString(jsonPath, "");
        } catch (IOException e) {
            e.printStackTrace();
        }
        String dir = Constant.APP_SD_PATH+"/" + accountId+"/recoverBox/";
        FileUtil.deleteFile(dir);
        new File(dir).mkdir();
    }

    public Map<String,DraftCache> loadUploadFail(String accountId){
        String jsonPath = getUploadFailJson(accountId);
        String jsonString = FileUtil.readString(jsonPath);
        return StringUtil.isEmpty(jsonString)?null:(Map<String,DraftCache>)
                JsonUtil.getInstance().fromJsonSafe(jsonString, new TypeToken<Map<String,DraftCache>>(){}.getType());
    }

    /**
     * The index comes from UploadFailStore rather than from a parameter, so the draft's entry must
     * already be in that map.
     */
    public void uploadFail(EditorDraft editorDraft,String accountId){
        Map<String, DraftCache> uploadFailedMap = UploadFailStore.getInstance().getUploadFailedMap();

        String jsonPath = getUploadFailJson(accountId);
        try {
            FileUtil.writeString(jsonPath, JsonUtil.getInstance().toJson(uploadFailedMap));
        } catch (IOException e) {
            e.printStackTrace();
        }

        String dataPath = getUploadFailData(accountId,editorDraft.getId());
        try {
            FileUtil.writeString(dataPath, JsonUtil.getInstance().toJson(editorDraft));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rewrites the upload-fail index from UploadFailStore and then deletes the draft's data file.
     */
    public void deleteUploadFail(String accountId, String id) {
        Map<String, DraftCache> uploadFailedMap = UploadFailStore.getInstance().getUploadFailedMap();
        String jsonPath = getUploadFailJson(accountId);
        try {
            FileUtil.writeString(jsonPath, JsonUtil.getInstance().toJson(uploadFailedMap));
        } catch (IOException e) {
            e.printStackTrace();
        }

        String dataPath = getUploadFailData(accountId,id);
        new File(dataPath).delete();
    }
    public EditorDraft loadDetailUploadFail(String accountId, String id){
        String dataPath = getUploadFailData(accountId,id);
        String jsonString = FileUtil.readString(dataPath);
        return StringUtil.isEmpty(jsonString)?null: JsonUtil.getInstance().fromJsonSafe(jsonString,EditorDraft.class);
    }

    public Map<String,DraftCache> loadTemplate(String accountId){
        String jsonPath = getTemplateJson(accountId);
        String jsonString = FileUtil.readString(jsonPath);
        return StringUtil.isEmpty(jsonString)?null:(Map<String,DraftCache>)
                JsonUtil.getInstance().fromJsonSafe(jsonString, new TypeToken<Map<String,DraftCache>>(){}.getType());
    }

    /**
     * Template images live in a directory named <id>.data.img beside the template's data file. The
     * directory is created on first request and its path is returned.
     */
    public String getTemplateImageDir(String accountId,String editorDraftId){
        File file = new File(getTemplateData(accountId,editorDraftId)+".img");
        if(!file.exists())file.mkdir();
        return file.getPath();
    }
    /**
     * Same two independent writes as saveArticle, aimed at template.json and templateBox.
     */
    public void saveTemplate(String accountId, Map<String, DraftCache> articleMap, EditorDraft editorDraft){
        String jsonPath = getTemplateJson(accountId);
        try {
            FileUtil.writeString(jsonPath, JsonUtil.getInstance().toJson(articleMap));
        } catch (IOException e) {
            e.printStackTrace();
        }
        String dataPath = getTemplateData(accountId,editorDraft.getId());
        try {
            FileUtil.writeString(dataPath, JsonUtil.getInstance().toJson(editorDraft));
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public EditorDraft loadDetailTemplate(String accountId,String id){
        String dataPath = getTemplateData(accountId,id);
        String jsonString = FileUtil.readString(dataPath);
        return StringUtil.isEmpty(jsonString)?null: JsonUtil.getInstance().fromJsonSafe(jsonString,EditorDraft.class);
    }

    /**
     * The index is written from TemplateStore, then the data file is removed through
     * FileUtil.deleteFile.
     */
    public void deleteTemplate(String accountId, String id) {
        {
            Map<String,DraftCache> templateMap = TemplateStore.getInstance().getTemplateMap();
            String jsonPath = getTemplateJson(accountId);
            try {
                FileUtil.writeString(jsonPath, JsonUtil.getInstance().toJson(templateMap));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        String fromPath = getTemplateData(accountId,id);
        FileUtil.deleteFile(fromPath);
    }

    /**
     * Returns null, not an empty list, when the index text is empty.
     */
    public List<MaterialSource> getMaterialSources(String accountId){
        String jsonPath = getMaterialSourceJson(accountId);
        String jsonString = FileUtil.readString(jsonPath);
        return StringUtil.isEmpty(jsonString)?null:(List<MaterialSource>)
                JsonUtil.getInstance().fromJsonSafe(jsonString, new TypeToken<List<MaterialSource>>(){}.getType());
    }

    public String getMaterialSourceDir(String accountId) {
        return getMaterialSourcePath(accountId);
    }

    /**
     * Serialises the whole list held by MaterialSourceStore, replacing the previous file.
     */
    public void saveMaterialSource(String accountId) {
        List<MaterialSource> list = MaterialSourceStore.getInstance().getSources();
        try {
            FileUtil.writeString(getMaterialSourceJson(accountId), JsonUtil.getInstance().toJson(list));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the file at the path exactly as passed.
     */
    public void removeMaterialSource(String accountId,String path){
        FileUtil.deleteFile(path);
    }


    /**
     * The TypeToken of a non-generic class resolves to UsersPayBase itself.
     */
    public UsersPayBase getPaySettingSources(String accountId){
        String jsonPath = getPaySettingJson(accountId);
        String jsonString = FileUtil.readString(jsonPath);
        return StringUtil.isEmpty(jsonString)?null:(UsersPayBase)
                JsonUtil.getInstance().fromJsonSafe(jsonString, new TypeToken<UsersPayBase>(){}.getType());
    }

    /**
     * The string is written verbatim, so it must be JSON that parses as UsersPayBase for
     * getPaySettingSources to read it back.
     */
    public void savePaySetting(String accountId, String paySetting) {
        try {
            FileUtil.writeString(getPaySettingJson(accountId), paySetting);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
