/*
 * Manages one backup folder that holds copies of user photos and downloaded cover images. A photo
 * is copied under the MD5 of its source path, so the same source path always maps to the same
 * backup file. Covers are stored under their pid, which hasCoverImage checks. photoBackupPath
 * re-encodes images whose type check fails.
 */
package com.vellefen.weiconotepro.cache;

import android.graphics.Bitmap;

import com.vellefen.weiconotepro.WApplication;
import com.vellefen.weiconotepro.base.BitmapUtil;
import com.vellefen.weiconotepro.base.BitmapUtil4Q;
import com.vellefen.weiconotepro.base.utils.DeviceUtil;
import com.vellefen.weiconotepro.base.utils.FileUtil;
import com.vellefen.weiconotepro.base.utils.LogUtil;
import com.vellefen.weiconotepro.base.utils.Utils;

import java.io.File;
import java.io.IOException;

public class PhotoBackupAction {

    public static final String Photo_Backup_Dir = FileUtil.FILE_CACHE_PATH + "/phBackup";

    private static PhotoBackupAction instance = new PhotoBackupAction();

    private PhotoBackupAction() {
        // mkdir creates only the last folder level, so it relies on FILE_CACHE_PATH already
        // existing.
        if (!FileUtil.exist(Photo_Backup_Dir)) {
            new File(Photo_Backup_Dir).mkdir();
        }
    }

    public static PhotoBackupAction getInstance() {
        return instance;
    }

    /**
     * Pure prefix test on the path string, with no canonicalisation.
     */
    public boolean isFromBackup(String path) {
        return path.startsWith(Photo_Backup_Dir);
    }

    public boolean hasCoverImage(String pid) {
        return FileUtil.exist(Photo_Backup_Dir + "/" + pid);
    }

    /**
     * Same input path gives the same name, which lets photoBackupPath reuse an earlier copy.
     */
    private String generateBackupName(String path) {
        String md5Value = DeviceUtil.md5(path);
        LogUtil.d("path " + path, "md5 " + md5Value);
        return Photo_Backup_Dir + "/" + md5Value;
    }

    /**
     * Returns a path inside the backup directory. The input comes back unchanged if it doesn't
     * exist, is already a backup, or the copy or re-encoding fails.
     */
    public String photoBackupPath(String path) {
        if (FileUtil.exist(path) && !isFromBackup(path)) {
            File destFile = new File(generateBackupName(path));
            // A backup for this source path already exists, so it is reused without copying again.
            if (destFile.exists()) {
                path = destFile.getPath();
            } else {
                // 图片类型不对
                if (!Utils.checkImageTypeOk(path)) {
                    LogUtil.d("当前为不支持的格式，对其进行转换。");
                    // Decodes the image with the screen width passed as the size argument, then
                    // writes it out in a format the type check accepts.
                    Bitmap bitmap = BitmapUtil4Q.decodeBitmapFromPath(path, WApplication.getScreenWidth(), 0);
                    BitmapUtil.storeImageAndRecycle(bitmap, destFile);
                    // Storing can fail without throwing, so the file's existence decides whether
                    // to fall back to the source path.
                    if (!destFile.exists()) {
                        return path;
                    }
                } else {
                    try {
                        FileUtil.copyFile(new File(path), destFile);
                    } catch (IOException e) {
                        return path;
                    }
                }
                path = destFile.getPath();
            }
        }

        return path;
    }

    /**
     * Only computes and logs backup names for the files in the DCIM folder; nothing is copied.
     */
    public void forTest() {
        String path = FileUtil.SD_PATH + "/DCIM/VellefenNote";
        File dir = new File(path);
        for (File file : dir.listFiles()) {
            generateBackupName(file.getPath());
        }
    }

}
