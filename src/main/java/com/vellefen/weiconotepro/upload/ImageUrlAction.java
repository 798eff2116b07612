/*
 * Loads the two persisted maps from local image paths to uploaded ids into ImageUrlStore, and
 * filters new entries before they are stored. initFromCache reads the "key_image_url_map" setting
 * into the id map and "key_image_url_map_qiniu" into the Qiniu map. A stored string that throws
 * while being parsed is overwritten with an empty string, so later calls skip it.
 */
package com.vellefen.weiconotepro.upload;

import com.google.gson.reflect.TypeToken;
import com.vellefen.weiconotepro.base.Setting;
import com.vellefen.weiconotepro.base.utils.JsonUtil;
import com.vellefen.weiconotepro.base.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class ImageUrlAction {

    private static ImageUrlAction instance = new ImageUrlAction();

    private ImageUrlAction() {

    }

    public static ImageUrlAction getInstance() {
        return instance;
    }


    /**
     * Drops the pair unless both strings are non-empty, and adds to the id map only, never to the
     * Qiniu map.
     */
    public void addItem(String local_path, String imageId) {
        if (!StringUtil.isEmpty(local_path) && !StringUtil.isEmpty(imageId)) {
            ImageUrlStore.getInstance().addItem(local_path, imageId);
        }
    }


    public void initFromCache() {
        initSinaIdCache();
        initQiniuCache();
    }

    private void initQiniuCache() {
        String photoUrlStr = Setting.getInstance().loadString("key_image_url_map_qiniu");
        if (!StringUtil.isEmpty(photoUrlStr)) {
            try {
                // fromJsonSafe may return null, which the following check handles without clearing
                // the setting.
                Map<String, String> photoUrl = JsonUtil.getInstance().fromJsonSafe(photoUrlStr, new TypeToken<HashMap<String, String>>() {
                }.getType());
                // A null or empty result leaves the store's current map in place.
                if (photoUrl != null && photoUrl.size() != 0) {
                    ImageUrlStore.getInstance().setQiniuMap(photoUrl);
                }
            } catch (Throwable e) {
                // Clearing the key means the next start finds an empty string and does not try to
                // parse it again.
                Setting.getInstance().saveString("key_image_url_map_qiniu", "");
            }
        }
    }

    private void initSinaIdCache() {
        String photoUrlStr = Setting.getInstance().loadString("key_image_url_map");
        if (!StringUtil.isEmpty(photoUrlStr)) {
            try {
                Map<String, String> photoUrl = JsonUtil.getInstance().fromJsonSafe(photoUrlStr, new TypeToken<HashMap<String, String>>() {
                }.getType());
                if (photoUrl != null && photoUrl.size() != 0) {
                    ImageUrlStore.getInstance().setImageIdMap(photoUrl);
                }
            } catch (Throwable e) {
                Setting.getInstance().saveString("key_image_url_map", "");
            }
        }
    }


}
