package com.vellefen.weiconotepro.base.utils;

import android.content.Context;
import android.os.Environment;

import com.vellefen.weiconotepro.WApplication;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtil {

    /**
     * Root of the external storage.
     */
    public static String SD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();

    /**
     * The app's cache folder (external when mounted, else internal). Set when the class loads
     * and created at once, so it can be used right away.
     */
    public static String FILE_CACHE_PATH = initCachePath();

    private static String initCachePath() {
        Context context = WApplication.getContext();
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * Creates the folder and any missing parents.
     */
    public static void checkFile(String dir) {
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * Copies src over dst. The folder of dst must exist.
     */
    public static void copyFile(File src, File dst) throws IOException {
        InputStream in = new FileInputStream(src);
        OutputStream out = null;
        try {
            out = new FileOutputStream(dst);
            StreamUtil.copy(in, out);
        } finally {
            StreamUtil.close(in);
            StreamUtil.close(out);
        }
    }

    /**
     * Deletes a file, or a folder with everything in it.
     */
    public static void deleteFile(String path) {
        deleteFile(new File(path));
    }

    private static void deleteFile(File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        file.delete();
    }

    /**
     * False for null or "", and for anything that is not an existing path (URLs, image ids).
     */
    public static boolean exist(String path) {
        return !StringUtil.isEmpty(path) && new File(path).exists();
    }

    /**
     * A jpg file name from the current time, e.g. "IMG_20170102_030405_678.jpg".
     */
    public static String generateFileNameByTime() {
        return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + ".jpg";
    }

    /**
     * The whole file as UTF-8, or null when it is missing or cannot be read.
     */
    public static String readString(File file) {
        if (file == null || !file.exists())
            return null;
        try {
            return readString(new FileInputStream(file), "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String readString(String path) {
        if (StringUtil.isEmpty(path))
            return null;
        return readString(new File(path));
    }

    /**
     * Reads the stream to its end in the given charset and closes it. A read error is printed and
     * null is returned.
     */
    public static String readString(InputStream in, String charset) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            StreamUtil.copy(in, out);
            return out.toString(charset);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            StreamUtil.close(in);
        }
    }

    /**
     * Writes the text as UTF-8, replacing the file and creating its folder if needed.
     */
    public static void writeString(String path, String content) throws IOException {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(content == null ? new byte[0] : content.getBytes("UTF-8"));
        } finally {
            StreamUtil.close(out);
        }
    }

    public static class StreamUtil {

        public static void copy(InputStream in, OutputStream out) throws IOException {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
        }

        /**
         * Closes quietly; null is ignored.
         */
        public static void close(Closeable closeable) {
            if (closeable == null)
                return;
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static class ZipUtil {

        /**
         * Unpacks the zip into the folder that holds it, keeping the paths of its entries.
         */
        public static void decompress(String zipPath) throws Exception {
            File zipFile = new File(zipPath);
            File targetDir = zipFile.getParentFile();
            ZipInputStream zin = new ZipInputStream(new FileInputStream(zipFile));
            try {
                ZipEntry entry;
                while ((entry = zin.getNextEntry()) != null) {
                    File out = new File(targetDir, entry.getName());
                    if (entry.isDirectory()) {
                        out.mkdirs();
                        continue;
                    }
                    out.getParentFile().mkdirs();
                    OutputStream os = new FileOutputStream(out);
                    try {
                        StreamUtil.copy(zin, os);
                    } finally {
                        StreamUtil.close(os);
                    }
                }
            } finally {
                StreamUtil.close(zin);
            }
        }
    }
}
