/*
 * Copies bundled asset files out to storage. doCopy runs once per template version on an IO
 * thread: it builds a target path from the asset name plus templateId and stops if that file
 * already exists. Otherwise it copies the asset there with copyAssertFileToSDcard and unpacks it
 * with FileUtil.ZipUtil. ArticleAction also calls copyAssertFileToSDcard directly for another
 * archive.
 */
package com.vellefen.weiconotepro.base.utils;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.util.Pair;

import com.vellefen.weiconotepro.WApplication;
import com.vellefen.weiconotepro.base.ActionAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import rx.Observable;
import rx.Subscription;
import rx.exceptions.Exceptions;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class AssetsUtil {
    /**
     * Appended to the saved file name, so the cached copy is template.zip4; changing this number
     * gives a new path, and doCopy then copies and unpacks again.
     */
    private static final int templateId = 4;

    /**
     * Handle of the last copy started, kept so that a new doCopy call can cancel one that is still
     * running.
     */
    private static Subscription subscription;

    public static void doCopy() {
        if (subscription != null && !subscription.isUnsubscribed())
            subscription.unsubscribe();
        // The single pair holds the asset name and its version; the filter drops it when the
        // versioned file exists, so nothing downstream runs on later calls.
        subscription = Observable.just(new Pair<String, Integer>("template.zip", templateId))
                .filter(new Func1<Pair<String, Integer>, Boolean>() {
                    @Override
                    public Boolean call(Pair<String, Integer> pair) {
                        File file = new File(FileUtil.FILE_CACHE_PATH + "/" + pair.first + String.valueOf(pair.second));
                        return !file.exists();
                    }
                })
                .doOnNext(new Action1<Pair<String, Integer>>() {
                    @Override
                    public void call(Pair<String, Integer> pair) {
                        String savePath = FileUtil.FILE_CACHE_PATH + "/" + pair.first + String.valueOf(pair.second);
                        copyAssertFileToSDcard(pair.first, savePath);
                        try {
                            // Unpacking follows the copy; a failure is rethrown unchecked by
                            // Exceptions.propagate, which ends the stream with an error instead of
                            // reaching the empty call below.
                            FileUtil.ZipUtil.decompress(savePath);
                        } catch (Exception e) {
                            Exceptions.propagate(e);
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe(new ActionAdapter<Pair<String, Integer>>() {
                    @Override
                    public void call(Pair<String, Integer> pair) {

                    }
                });
    }




    /**
     * Copies one asset file (opened by name) to toPath, creating parent folders first. IO errors
     * are printed and swallowed, so callers cannot tell whether the file was written; a copy that
     * fails partway is deleted.
     */
    public static void copyAssertFileToSDcard(String assetName, String toPath) {
        try {
            Resources resources = WApplication.getContext().getResources();
            AssetManager am = resources.getAssets();

            File toFile = new File(toPath);
            File parent = toFile.getParentFile();
            if (!parent.exists()) {
                parent.mkdirs();
            }

            // If the asset cannot be opened, the outer catch prints the error and no output file
            // is created.
            InputStream is = am.open(assetName);
            FileOutputStream fos = null;

            try {
                fos = new FileOutputStream(toPath);
                FileUtil.StreamUtil.copy(is, fos);
            } catch (IOException e) {
                e.printStackTrace();
                // A partial copy is not left behind, so the next start copies again.
                toFile.delete();
            } finally {
                FileUtil.StreamUtil.close(is);
                FileUtil.StreamUtil.close(fos);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
