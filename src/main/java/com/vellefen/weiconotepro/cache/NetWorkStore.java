/*
 * Keeps the cover image ids and a parallel list of paths under PhotoBackupAction.Photo_Backup_Dir,
 * one path per id in the same order. setCoverImageIdList rebuilds the paths, and addCoverPid
 * appends to both lists and posts a CoverUpdateEvent. save stores only the ids, as JSON under the
 * "network_cover" setting.
 */
package com.vellefen.weiconotepro.cache;

import com.vellefen.weiconotepro.base.Setting;
import com.vellefen.weiconotepro.base.utils.JsonUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class NetWorkStore {

    private static NetWorkStore instance = new NetWorkStore();

    private List<String> coverImageIdList = new ArrayList<>();
    private List<String> coverImagePathList = new ArrayList<>();

    private NetWorkStore(){}

    public static NetWorkStore getInstance(){
        return instance;
    }

    public List<String> getCoverImageIdList() {
        return coverImageIdList;
    }

    /**
     * The passed list is kept by reference, so later addCoverPid calls append to the caller's
     * list. A null list throws at size().
     */
    public void setCoverImageIdList(List<String> coverImageIdList) {
        this.coverImageIdList = coverImageIdList;

        List<String> pathTemp = new ArrayList<>(coverImageIdList.size());
        for(String pid : coverImageIdList){
            pathTemp.add(PhotoBackupAction.Photo_Backup_Dir+"/"+pid);
        }
        this.coverImagePathList = pathTemp;
    }

    public void save(){
        Setting.getInstance().saveString("network_cover", JsonUtil.getInstance().toJson(coverImageIdList));
    }

    /**
     * The paths are not saved, so after the ids are loaded they must be rebuilt through
     * setCoverImageIdList.
     */
    public List<String> getCoverImagePath(){
        return coverImagePathList;
    }

    public void addCoverPid(String pid) {
        coverImageIdList.add(pid);
        coverImagePathList.add(PhotoBackupAction.Photo_Backup_Dir+"/"+pid);
        EventBus.getDefault().post(new com.vellefen.weiconotepro.album.Events.CoverUpdateEvent());
    }
}
