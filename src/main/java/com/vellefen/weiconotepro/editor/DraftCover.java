package com.vellefen.weiconotepro.editor;

import com.google.gson.annotations.SerializedName;

/**
 * Cover of a draft: a local image path and/or the uploaded image id, with the size it was shown at.
 */
public class DraftCover {
    /**
     * Read from and written to JSON under the key "url", as in DraftBody.
     */
    @SerializedName("url")
    private String imageId;
    private String image_path;
    private int image_width;
    private int image_height;

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public String getImage_path() {
        return image_path;
    }

    public void setImage_path(String image_path) {
        this.image_path = image_path;
    }

    public void setImage_width(int image_width) {
        this.image_width = image_width;
    }

    public void setImage_height(int image_height) {
        this.image_height = image_height;
    }
}
