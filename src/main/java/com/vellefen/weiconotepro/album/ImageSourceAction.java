/*
 * Singleton that forwards calls to the shared ImageSourceStore: loading a user resets the store's
 * list, and adding appends one image string to it.
 */
package com.vellefen.weiconotepro.album;

import java.util.ArrayList;

public class ImageSourceAction {

    private static ImageSourceAction instance=new ImageSourceAction();

    public static ImageSourceAction getInstance(){

        return instance;
    }

    private final ImageSourceStore mStore;

    private ImageSourceAction(){

        mStore=ImageSourceStore.getInstance();
    }

    public void loadMyImageSource(String pUserId){

        // An empty list is passed, so loading drops any earlier sources and fetches none.
        mStore.loadImageSource(pUserId,new ArrayList<String>());
    }

    public void addImageSource(String pImage){

        mStore.addImageSource(pImage);
    }
}
