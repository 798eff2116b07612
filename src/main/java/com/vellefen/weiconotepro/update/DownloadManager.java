package com.vellefen.weiconotepro.update;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.vellefen.weiconotepro.WApplication;
import com.vellefen.weiconotepro.base.utils.FileUtil;
import com.vellefen.weiconotepro.base.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;

/**
 * Downloads files (the update APK) in the background.
 */
public class DownloadManager {

    private static final DownloadManager instance = new DownloadManager();

    private final OkHttpClient client = new OkHttpClient();
    /**
     * Paths being downloaded now; a second request for one of them is ignored.
     */
    private final Set<String> running = new HashSet<>();

    private DownloadManager() {
    }

    public static DownloadManager getInstance() {
        return instance;
    }

    /**
     * Downloads url to savePath on the app's thread pool. The data goes to savePath + ".tmp"
     * first and is renamed when complete, so savePath only ever holds a whole file. Failures are
     * logged.
     */
    public void startDownload(final String savePath, final String url) {
        synchronized (running) {
            if (!running.add(savePath))
                return;
        }
        WApplication.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    download(savePath, url);
                } catch (IOException e) {
                    LogUtil.e(e);
                } finally {
                    synchronized (running) {
                        running.remove(savePath);
                    }
                }
            }
        });
    }

    private void download(String savePath, String url) throws IOException {
        Response response = client.newCall(new Request.Builder().url(url).build()).execute();
        if (!response.isSuccessful()) {
            response.body().close();
            throw new IOException("下载失败 " + response.code() + " " + url);
        }
        File tempFile = new File(savePath + ".tmp");
        InputStream in = response.body().byteStream();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(tempFile);
            FileUtil.StreamUtil.copy(in, out);
        } finally {
            FileUtil.StreamUtil.close(in);
            FileUtil.StreamUtil.close(out);
        }
        if (!tempFile.renameTo(new File(savePath))) {
            throw new IOException("无法保存 " + savePath);
        }
        LogUtil.d("下载完成 " + savePath);
    }

    /**
     * True when the active network is Wi-Fi.
     */
    public static boolean isWifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
