/*
 * Process-wide singleton holding one user id and one list of image strings. Loading replaces both,
 * adding appends, and getSources hands out the live list itself rather than a copy.
 */
package com.vellefen.weiconotepro.album;

import java.util.ArrayList;
import java.util.List;

public class ImageSourceStore {

    private static ImageSourceStore instance=new ImageSourceStore();
    private List<String> imageSources;
    private String mUserId;

    private ImageSourceStore(){

        imageSources=new ArrayList<>();
    }

    public static ImageSourceStore getInstance(){

        return instance;
    }

    public void loadImageSource(String pUserId,ArrayList<String> pImageSources){

        mUserId=pUserId;
        // Clearing before addAll makes a load a replacement, not a merge.
        imageSources.clear();
        imageSources.addAll(pImageSources);

    }

    public void addImageSource(String pImage){

        imageSources.add(pImage);
    }

    public List<String> getSources(){

        return imageSources;
    }
}
