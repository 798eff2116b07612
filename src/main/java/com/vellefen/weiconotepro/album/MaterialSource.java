/*
 * One material-library entry. path is the file it came from, materialPath is the app's own copy,
 * and pid is the server id, empty until an upload succeeds. uploadFail marks an entry that the
 * next sync uploads again.
 */
package com.vellefen.weiconotepro.album;

public class MaterialSource {

    private String path;
    private String materialPath;
    private String pid;
    // 是否上传失败
    private boolean uploadFail;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getMaterialPath() {
        return materialPath;
    }

    public void setMaterialPath(String materialPath) {
        this.materialPath = materialPath;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setUploadFail(boolean uploadFail) {
        this.uploadFail = uploadFail;
    }

    public boolean isUploadFail() {
        return uploadFail;
    }
}
