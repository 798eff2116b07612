/*
 * Gson model for a response whose "data" array lists cover images. Each CoverImage holds a pic_id,
 * a pic_name and thumb_img, mid_img and full_img strings.
 */
package com.vellefen.weiconotepro.cache;

import com.google.gson.annotations.SerializedName;
import com.vellefen.weiconotepro.base.BaseType;

import java.util.List;

public class CoverImageResponse extends BaseType{

    /**
     * Maps the JSON key "data" onto imageList; if the key is absent, the list stays null.
     */
    @SerializedName("data")
    private List<CoverImage> imageList;

    public List<CoverImage> getImageList() {
        return imageList;
    }

    public void setImageList(List<CoverImage> imageList) {
        this.imageList = imageList;
    }

    public static class CoverImage{

        private String pic_id;
        private String pic_name;
        private String thumb_img;
        private String mid_img;
        private String full_img;

        public String getPic_id() {
            return pic_id;
        }

        public void setPic_id(String pic_id) {
            this.pic_id = pic_id;
        }

        public String getPic_name() {
            return pic_name;
        }

        public void setPic_name(String pic_name) {
            this.pic_name = pic_name;
        }

        public String getThumb_img() {
            return thumb_img;
        }

        public void setThumb_img(String thumb_img) {
            this.thumb_img = thumb_img;
        }

        public String getMid_img() {
            return mid_img;
        }

        public void setMid_img(String mid_img) {
            this.mid_img = mid_img;
        }

        public String getFull_img() {
            return full_img;
        }

        public void setFull_img(String full_img) {
            this.full_img = full_img;
        }
    }
}
