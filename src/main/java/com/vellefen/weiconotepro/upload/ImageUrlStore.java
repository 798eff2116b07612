package com.vellefen.weiconotepro.upload;

import com.vellefen.weiconotepro.base.Setting;
import com.vellefen.weiconotepro.base.utils.JsonUtil;
import com.vellefen.weiconotepro.base.utils.LogUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Singleton that holds two maps from local image paths to uploaded ids, one for plain ids and one
 * for Qiniu. Each add writes the whole matching map to Setting as JSON under the same key that
 * ImageUrlAction reads at startup. The setters replace a map with the caller's own instance, so
 * after a restore the store works on that map and not on a ConcurrentHashMap.
 */
public class ImageUrlStore {

    private static ImageUrlStore instance = new ImageUrlStore();

    private ImageUrlStore() {
        // Until a setter replaces them, both maps are ConcurrentHashMaps, which throw
        // NullPointerException on a null key or value.
        this.imageIdMap = new ConcurrentHashMap<>();
        this.imageQiniuMap = new ConcurrentHashMap<>();
    }

    private Map<String,String> imageIdMap;
    private Map<String,String> imageQiniuMap;

    public static ImageUrlStore getInstance() {
        return instance;
    }

    public void setImageIdMap(Map<String, String> imageIdMap) {
        this.imageIdMap = imageIdMap;
    }

    public void addItem(String local_path,String imageId){
        imageIdMap.put(local_path,imageId);
        // Every add serialises the whole map, so each write costs time in proportion to the number
        // of entries.
        save();
    }

    public void setQiniuMap(Map<String, String> qiniuMap) {
        this.imageQiniuMap = qiniuMap;
    }

    /**
     * Unlike ImageUrlAction.addItem, this method does not check for empty or null arguments.
     */
    public void addItemQiniu(String local_path,String imageId){
        imageQiniuMap.put(local_path,imageId);
        saveQiniu();
    }

    private void save() {
        String photoUrlJson = JsonUtil.getInstance().toJson(imageIdMap);
        LogUtil.d("update photo ids " + photoUrlJson);
        Setting.getInstance().saveString("key_image_url_map",photoUrlJson);
    }

    private void saveQiniu() {
        String photoUrlJson = JsonUtil.getInstance().toJson(imageQiniuMap);
        LogUtil.d("update photo ids " + photoUrlJson);
        Setting.getInstance().saveString("key_image_url_map_qiniu",photoUrlJson);
    }

    public boolean hasUpload(String local_path) {
        return imageIdMap.containsKey(local_path);
    }

    public boolean hasUploadQiniu(String local_path) {
        return imageQiniuMap.containsKey(local_path);
    }

    /**
     * Returns null for a path that was never added, and hasUpload is the way to tell that case
     * apart.
     */
    public String getUploadedId(String local_path) {
        return imageIdMap.get(local_path);
    }

    public String getUploadedIdQiniu(String local_path) {
        return imageQiniuMap.get(local_path);
    }

}
