/*
 * Keeps a local list of downloadable cover images in step with a server list and fetches missing
 * ones into the photo backup folder. Ids saved under "network_cover" are first pruned to those
 * whose file still exists and handed to NetWorkStore. Then one RxJava pipeline fetches the server
 * list, drops local ids the server no longer has, skips covers already on disk, and downloads the
 * rest only on Wi-Fi. The work runs on the io scheduler, and the subscriber saves NetWorkStore on
 * the main thread once the whole stream completes.
 */
package com.vellefen.weiconotepro.cache;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.vellefen.weiconotepro.Constant;
import com.vellefen.weiconotepro.WApplication;
import com.vellefen.weiconotepro.base.Setting;
import com.vellefen.weiconotepro.base.retrofit.VellefenApi;
import com.vellefen.weiconotepro.base.utils.FileUtil;
import com.vellefen.weiconotepro.base.utils.JsonUtil;
import com.vellefen.weiconotepro.base.utils.LogUtil;
import com.vellefen.weiconotepro.base.utils.StringUtil;
import com.vellefen.weiconotepro.update.DownloadManager;
import com.vellefen.weiconotepro.upload.ImageUrlAction;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.exceptions.Exceptions;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class NetworkAction {
    /**
     * Eagerly created singleton; the private constructor makes getInstance the only way to reach
     * it.
     */
    private static NetworkAction instance = new NetworkAction();

    private NetworkAction() {
    }

    public static NetworkAction getInstance() {
        return instance;
    }

    /**
     * Starts only the cover sync; each call restarts it via initCover.
     */
    public void init() {
        initCover();
    }

    // 封面库请求
    public void initCover() {
        String coverJson = Setting.getInstance().loadString("network_cover");
        // A missing or unparseable stored value gives null here, which becomes an empty list
        // below.
        List<String> imageIdList = JsonUtil.getInstance().fromJsonSafe(coverJson, new TypeToken<List<String>>() {
        }.getType());
        if (imageIdList == null) {
            imageIdList = new ArrayList<>();
        }
        // Walks backwards so removing by index does not shift entries not yet visited.
        for (int i = imageIdList.size() - 1; i >= 0; i--) {
            String pid = imageIdList.get(i);
            if (!PhotoBackupAction.getInstance().hasCoverImage(pid)) {
                imageIdList.remove(i);
            }
        }
        NetWorkStore.getInstance().setCoverImageIdList(imageIdList);

        // Cancels a sync still in flight so only the newest pipeline reaches a live subscriber.
        if (coverSubscriber != null && !coverSubscriber.isUnsubscribed()) {
            coverSubscriber.unsubscribe();
        }
        coverSubscriber = new Subscriber<CoverImageResponse.CoverImage>() {
            // Runs after every emitted cover is handled, including the non-Wi-Fi case where
            // nothing is emitted, so the pruned id list is still saved; an error ends the stream
            // in onError and skips this save.
            @Override
            public void onCompleted() {
                NetWorkStore.getInstance().save();
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(CoverImageResponse.CoverImage coverImage) {

            }
        };
        // Snapshot of the startup list, used later to avoid re-adding pids that were already
        // present.
        final List<String> finalImageIdList = imageIdList;
        VellefenApi.covertResponse(VellefenApi.getVellefenNoteService().getCover("anyOne"))
                .map(new Func1<String, List<CoverImageResponse.CoverImage>>() {
                    @Override
                    public List<CoverImageResponse.CoverImage> call(String s) {
                        // An unparseable body or a missing image list yields an empty list, which
                        // the next step treats as "server has nothing" and so clears every local
                        // id.
                        CoverImageResponse coverImageResponse = JsonUtil.getInstance().fromJsonSafe(s, CoverImageResponse.class);
                        return coverImageResponse != null && coverImageResponse.getImageList() != null
                                ? coverImageResponse.getImageList() : new ArrayList<CoverImageResponse.CoverImage>();
                    }
                }).doOnNext(new Action1<List<CoverImageResponse.CoverImage>>() {
                    @Override
                    public void call(List<CoverImageResponse.CoverImage> coverImages) {
                        // remove deleted cover
                        Set<String> serverImageIds = new HashSet<>();
                        for (CoverImageResponse.CoverImage coverImage : coverImages) {
                            serverImageIds.add(coverImage.getPic_id());
                        }
                        // Keeps only local ids the server still lists, e.g. local [a, b] with
                        // server [b, c] leaves [b].
                        List<String> localImageIdlist = NetWorkStore.getInstance().getCoverImageIdList();
                        for (int i = localImageIdlist.size() - 1; i >= 0; i--) {
                            if (!serverImageIds.contains(localImageIdlist.get(i))) {
                                localImageIdlist.remove(i);
                            }
                        }
                        NetWorkStore.getInstance().setCoverImageIdList(localImageIdlist);
                    }
                }).map(new Func1<List<CoverImageResponse.CoverImage>, List<CoverImageResponse.CoverImage>>() {
                    @Override
                    public List<CoverImageResponse.CoverImage> call(List<CoverImageResponse.CoverImage> coverImages) {
                        // Backwards loop so removal by index is safe; covers already on disk are
                        // removed from the download list and, if absent from the startup list,
                        // recorded in the store, e.g. server [b, c] with file b on disk gives
                        // download list [c].
                        for (int i = coverImages.size() - 1; i >= 0; i--) {
                            CoverImageResponse.CoverImage coverImage = coverImages.get(i);
                            if (PhotoBackupAction.getInstance().hasCoverImage(coverImage.getPic_id())) {
                                if (!finalImageIdList.contains(coverImage.getPic_id())) {
                                    NetWorkStore.getInstance().addCoverPid(coverImage.getPic_id());
                                }
                                coverImages.remove(i);
                            }
                        }
                        return coverImages;
                    }
                }).flatMap(new Func1<List<CoverImageResponse.CoverImage>, Observable<CoverImageResponse.CoverImage>>() {
            @Override
            public Observable<CoverImageResponse.CoverImage> call(List<CoverImageResponse.CoverImage> coverImages) {
                Observable observable;
                // Off Wi-Fi an empty Observable is returned, so the stream completes at once
                // without downloading.
                if (!DownloadManager.isWifi(WApplication.getContext())) {
                    LogUtil.d("非wifi，不进行封面库同步");
                    observable = Observable.from(new ArrayList());
                } else {
                    observable = Observable.from(coverImages);
                }
                return observable;
            }
        }
        ).doOnNext(new Action1<CoverImageResponse.CoverImage>() {
            @Override
            public void call(CoverImageResponse.CoverImage coverImage) {
                if (coverImage == null || StringUtil.isEmpty(coverImage.getPic_id())) {
                    return;
                }
                String pid = coverImage.getPic_id();
                try {
                    String backupPath = PhotoBackupAction.Photo_Backup_Dir + "/" + pid;
                    // Skips any pid whose resolved path falls outside the backup folder.
                    if (!isInsideBackupDir(new File(backupPath))) {
                        return;
                    }
                    String imageUrl = Constant.host("http://ww1.sinaimg.cn/large/") + pid;
                    LogUtil.d("下载封面库图片 " + imageUrl);
                    // The blocking get() is acceptable here because subscribeOn moves this work to
                    // the io scheduler.
                    File file = Glide.with(WApplication.getContext())
                            .load(imageUrl).downloadOnly(0, 0).get();
                    FileUtil.checkFile(PhotoBackupAction.Photo_Backup_Dir);
                    // The url mapping is registered before the copy, and the pid is recorded in
                    // the store only after the copy succeeds.
                    ImageUrlAction.getInstance().addItem(backupPath, pid);
                    FileUtil.copyFile(file, new File(backupPath));

                    NetWorkStore.getInstance().addCoverPid(pid);
                } catch (Exception e) {
                    // Rethrows the exception as an unchecked one, which ends the stream through
                    // onError.
                    Exceptions.propagate(e);
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(coverSubscriber);

    }

    /**
     * Holds the latest sync's subscriber so a new initCover call can cancel it.
     */
    private Subscriber<CoverImageResponse.CoverImage> coverSubscriber;

    /**
     * Compares canonical paths with a trailing separator, e.g. base /c/phBackup: pid "x" gives
     * /c/phBackup/x (accepted), "../x" resolves to /c/x and "/c/phBackup2" both lack the prefix
     * (rejected), and the folder itself is rejected.
     */
    private static boolean isInsideBackupDir(File file) throws IOException {
        String base = new File(PhotoBackupAction.Photo_Backup_Dir).getCanonicalPath();
        String target = file.getCanonicalPath();
        return target.startsWith(base + File.separator);
    }
}
