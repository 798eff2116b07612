/*
 * Holds the latest album scan in memory as a singleton: album names in display order, all photo
 * paths, and the paths for each album. update swaps in the given objects themselves and only then
 * posts AlbumUpdateEvent, so listeners that read the getters see all three new values. The getters
 * return the live objects.
 */
package com.vellefen.weiconotepro.album;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlbumStore {

    private static AlbumStore instance = new AlbumStore();

    private List<String> albumNameSorted = new ArrayList<>();
    private List<String> allPhoto = new ArrayList<>();
    private Map<String/*album name*/, List<String/* sorted image path */>> albumMap = new HashMap<>();

    private AlbumStore() {

    }

    public static AlbumStore getInstance() {
        return instance;
    }

    public void update(List<String> albumNameSorted, List<String> allPhoto, Map<String, List<String>> albumMap) {
        this.albumNameSorted = albumNameSorted;
        this.allPhoto = allPhoto;
        this.albumMap = albumMap;
        EventBus.getDefault().post(new Events.AlbumUpdateEvent());
    }

    public List<String> getAlbumNameSorted() {
        return albumNameSorted;
    }

    public List<String> getAllPhoto() {
        return allPhoto;
    }

    public Map<String, List<String>> getAlbumMap() {
        return albumMap;
    }

}
