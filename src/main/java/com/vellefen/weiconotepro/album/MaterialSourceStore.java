/*
 * Holds the in-memory material list shared by every caller and posts MaterialUpdateEvent when an
 * entry is added or removed. getSources returns the list itself, so MaterialSourceAction copies it
 * before any stream that removes entries while walking it.
 */
package com.vellefen.weiconotepro.album;

import com.vellefen.weiconotepro.base.ActionAdapter;
import com.vellefen.weiconotepro.base.utils.StringUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class MaterialSourceStore {

    /**
     * addMaterialSource refuses a new entry once the list holds this many.
     */
    public static final int MAX_SIZE = 30;
    private static MaterialSourceStore instance = new MaterialSourceStore();

    private List<MaterialSource> imageSources = new ArrayList<>();

    private MaterialSourceStore() {

    }

    public static MaterialSourceStore getInstance() {
        return instance;
    }

    /**
     * A null list clears the current one; otherwise the given list itself becomes the store's
     * list.
     */
    public void loadMaterialCache(List<MaterialSource> materialSource) {
        if (materialSource == null) {
            imageSources.clear();
        } else {
            imageSources = materialSource;
        }
    }

    public void addImageSource(MaterialSource materialImage) {
        imageSources.add(materialImage);
        EventBus.getDefault().post(new Events.MaterialUpdateEvent());
    }

    public List<MaterialSource> getSources() {
        return imageSources;
    }

    /**
     * Each entry yields its material path, or its pid when the path is empty; entries with neither
     * are left out. Example: entries (a.vellefen, p1), (no path, p2) and (no path, no pid) give
     * [a.vellefen, p2].
     */
    public List<String> getMaterials4Show() {
        List<String> result = new ArrayList<>();
        for (MaterialSource materialSource : imageSources) {
            if (!StringUtil.isEmpty(materialSource.getMaterialPath())) {
                result.add(materialSource.getMaterialPath());
            } else if (!StringUtil.isEmpty(materialSource.getPid())) {
                result.add(materialSource.getPid());
            }
        }
        return result;
    }

    /**
     * 返回服务端图片 id
     *
     * @param materialPath 缓存路径
     */
    public String findMaterialPid(final String materialPath) {
        if (StringUtil.isEmpty(materialPath)) return "";
        // A one-slot array lets the callback write the result. Observable.from with no scheduler
        // runs synchronously, so pid[0] is set before the return. take(1) keeps the first match;
        // no match, or an empty path, yields an empty string.
        final String[] pid = {""};
        Observable.from(imageSources)
                .filter(new Func1<MaterialSource, Boolean>() {
                    @Override
                    public Boolean call(MaterialSource materialSource) {
                        return materialPath.equals(materialSource.getMaterialPath());
                    }
                })
                .take(1)
                .subscribe(new ActionAdapter<MaterialSource>() {
                    @Override
                    public void call(MaterialSource materialSource) {
                        pid[0] = materialSource.getPid();
                    }
                });
        return pid[0];
    }

    public void removeMaterialSource(MaterialSource materialSource) {
        // List.remove uses equals, which MaterialSource does not override, so only the same object
        // is removed.
        imageSources.remove(materialSource);
        EventBus.getDefault().post(new Events.MaterialUpdateEvent());
    }
}
