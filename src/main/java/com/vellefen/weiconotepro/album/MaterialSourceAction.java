/*
 * Keeps each account's material library in step between local copies and the server. Entries live
 * in MaterialSourceStore and are persisted through CacheStore; each has a copied file and, once
 * uploaded, a server pid. syncNetMaterial fetches the server's pid list, uploads failed entries
 * again, drops local entries the server no longer lists, and downloads server images that have no
 * local copy. addMaterialSource and removeMaterial change single entries, and removeMaterial
 * deletes on the server and locally.
 */
package com.vellefen.weiconotepro.album;

import com.bumptech.glide.Glide;
import com.vellefen.weiconotepro.Constant;
import com.vellefen.weiconotepro.ParamsUtil;
import com.vellefen.weiconotepro.WApplication;
import com.vellefen.weiconotepro.account.AccountStore;
import com.vellefen.weiconotepro.base.ActionAdapter;
import com.vellefen.weiconotepro.base.retrofit.VellefenApi;
import com.vellefen.weiconotepro.base.utils.FileUtil;
import com.vellefen.weiconotepro.base.utils.JsonUtil;
import com.vellefen.weiconotepro.base.utils.LogUtil;
import com.vellefen.weiconotepro.base.utils.StringUtil;
import com.vellefen.weiconotepro.base.utils.ToastUtil;
import com.vellefen.weiconotepro.cache.CacheStore;
import com.vellefen.weiconotepro.upload.DraftBitmap;
import com.vellefen.weiconotepro.upload.ImageUrlAction;
import com.vellefen.weiconotepro.upload.ImageUrlStore;
import com.vellefen.weiconotepro.upload.RxUploadManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.exceptions.Exceptions;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class MaterialSourceAction {

    private static MaterialSourceAction instance = new MaterialSourceAction();
    private final MaterialSourceStore mStore = MaterialSourceStore.getInstance();
    /**
     * Subscriber of the sync in flight, kept so that a later syncNetMaterial call can cancel it.
     */
    private Subscriber<String> syncSubscriber;

    private MaterialSourceAction() {
    }

    public static MaterialSourceAction getInstance() {
        return instance;
    }

    /**
     * Entries whose copied file no longer exists are dropped before the list goes to the store,
     * which adopts this list as its own; a server sync then follows.
     */
    public void loadMaterialCache() {
        String userId = AccountStore.getCurAccountId();
        List<MaterialSource> materialSource = CacheStore.getInstance().getMaterialSources(userId);
        // 删除已经不存在的
        if (materialSource != null) {
            // Walking from the end keeps remove(i) from shifting entries that have not been
            // visited yet.
            for (int i = materialSource.size() - 1; i >= 0; i--) {
                MaterialSource source = materialSource.get(i);
                if (!FileUtil.exist(source.getMaterialPath())) {
                    materialSource.remove(i);
                }
            }
        }
        mStore.loadMaterialCache(materialSource);
        syncNetMaterial();
    }

    // 同步服务端的图片
    public void syncNetMaterial() {
        final String curAccountId = AccountStore.getCurAccountId();
        // No sync runs for the account id "unknown".
        if ("unknown".equals(curAccountId)) return;
        // Shared by the stages below: first filled with the server's pids, later cut down to the
        // pids that have no local entry.
        final List<String> materialPids = new ArrayList<>();
        if (syncSubscriber != null) {
            LogUtil.d("取消原来的同步任务，再重新开始新的任务");
            syncSubscriber.unsubscribe();
        }
        // Completion and error both save the list and clear the field, so the next call does not
        // cancel a finished task; a sync that was replaced meanwhile leaves the field to the new one.
        syncSubscriber = new Subscriber<String>() {
            @Override
            public void onCompleted() {
                CacheStore.getInstance().saveMaterialSource(curAccountId);
                if (syncSubscriber == this) syncSubscriber = null;
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                CacheStore.getInstance().saveMaterialSource(curAccountId);
                if (syncSubscriber == this) syncSubscriber = null;
            }

            @Override
            public void onNext(String s) {

            }
        };
        Map<String, Object> params = ParamsUtil.getParams("get_materials");
        params.put("c", "material");
        params.put("a", "get_materials");
        params.put("user_id", curAccountId);
        // Asks the server for this account's material list; the reply reaches the next stage as a
        // string.
        VellefenApi.covertResponse(VellefenApi.getVellefenNoteService().protal(params))
                .doOnNext(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        // If parsing gives nothing, materialPids stays empty, and every local
                        // entry that has a pid is then treated as no longer on the server.
                        MaterialResponse materialResponse = JsonUtil.getInstance().fromJsonSafe(s, MaterialResponse.class);
                        if (materialResponse != null && materialResponse.getPids() != null) {
                            for (Map<String, String> entry : materialResponse.getPids()) {
                                materialPids.add(entry.get("weibo_picid"));
                            }
                        }
                    }
                })
                .flatMap(new Func1<String, Observable<MaterialSource>>() {
                    @Override
                    public Observable<MaterialSource> call(String s) {
                        // Copied because later stages remove from and add to the store's list
                        // while this one is still being walked.
                        List<MaterialSource> sourceCopy = new ArrayList<>(mStore.getSources());
                        return Observable.from(sourceCopy);
                    }
                })
                .filter(new Func1<MaterialSource, Boolean>() {
                    @Override
                    public Boolean call(MaterialSource materialSource) {
                        // Only local entries that the server does not list go on. Failed uploads
                        // are sent again, and the rest are removed locally. An entry still
                        // uploading (no pid yet, not failed) is left alone.
                        return !materialPids.contains(materialSource.getPid())
                                && (materialSource.isUploadFail() || !StringUtil.isEmpty(materialSource.getPid()));
                    }
                })
                .flatMap(new Func1<MaterialSource, Observable<String>>() {
                    @Override
                    public Observable<String> call(final MaterialSource materialSource) {
                        Observable<String> observable;
                        // Failed entries are uploaded again from their copy and then recorded on
                        // the server with insert_material.
                        if (materialSource.isUploadFail()) {
                            // 上传本地素材库
                            LogUtil.d("同步到素材库 " + materialSource.getMaterialPath());
                            DraftBitmap draftBitmap = new DraftBitmap(new AtomicInteger(0));
                            draftBitmap.setImagePath(materialSource.getMaterialPath());
                            observable = RxUploadManager.uploadBitmap(draftBitmap, null)
                                    .flatMap(new Func1<String, Observable<String>>() {
                                        @Override
                                        public Observable<String> call(String s) {
                                            // The pid is read from ImageUrlStore by copy path
                                            // rather than taken from the upload's result. It is
                                            // then stored on the entry and passed with the
                                            // original path to ImageUrlAction.addItem.
                                            String imageId = ImageUrlStore.getInstance().getUploadedId(materialSource.getMaterialPath());
                                            materialSource.setPid(imageId);
                                            ImageUrlAction.getInstance().addItem(materialSource.getPath(), imageId);
                                            Map<String, Object> params = ParamsUtil.getParams("insert_material");
                                            params.put("c", "material");
                                            params.put("a", "insert_material");
                                            params.put("user_id", AccountStore.getCurAccountId());
                                            params.put("weibo_picid", imageId);
                                            return VellefenApi.covertResponse(VellefenApi.getVellefenNoteService().protal(params));
                                        }
                                    });
                        } else {
                            // 删除本地素材库
                            LogUtil.d("清理素材库 " + materialSource.getMaterialPath());
                            // The entry has a pid the server no longer lists. It leaves the store
                            // and the cache, and a log string is emitted in its place so the
                            // stream goes on.
                            getInstance().removeMaterialSource(curAccountId, materialSource);
                            observable = Observable.just("清理" + materialSource.getMaterialPath());
                        }
                        return observable;
                    }
                })
                .all(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String s) {
                        LogUtil.d(s);
                        return true;
                    }
                })
                .flatMap(new Func1<Boolean, Observable<String>>() {
                    @Override
                    public Observable<String> call(Boolean result) {
                        // Removes every pid now held locally, including those just set by uploads,
                        // which leaves the server pids with no local copy. Example: a server list
                        // [p1, p2, p3] with local p1 and p2 leaves [p3].
                        for (MaterialSource materialSource : mStore.getSources()) {
                            String pid = materialSource.getPid();
                            materialPids.remove(pid);
                        }
                        return Observable.from(materialPids);
                    }
                })
                .distinct()
                .doOnNext(new Action1<String>() {
                    @Override
                    public void call(String pid) {
                        // Pids that StringUtil treats as empty are skipped.
                        if (StringUtil.isEmpty(pid)) return;
                        try {
                            // The image URL is the pid appended to a base passed through
                            // Constant.host. Glide's get() blocks this io thread until the file is
                            // in Glide's cache.
                            String imageUrl = Constant.host("http://ww1.sinaimg.cn/large/") + pid;
                            LogUtil.d("下载素材库图片 " + imageUrl);
                            File file = Glide.with(WApplication.getContext())
                                    .load(imageUrl)
                                    .downloadOnly(0, 0).get();
                            MaterialSource materialSource = new MaterialSource();
                            materialSource.setPath(file.getPath());
                            // The copy is named after the current time in milliseconds, with a
                            // ".vellefen" suffix.
                            materialSource.setMaterialPath(CacheStore.getInstance().getMaterialSourceDir(curAccountId) + "/" + System.currentTimeMillis() + ".vellefen");
                            materialSource.setPid(pid);
                            // The copy path is passed with the pid to ImageUrlAction, the cached
                            // file is copied there, and the entry is added, which posts
                            // MaterialUpdateEvent.
                            ImageUrlAction.getInstance().addItem(materialSource.getMaterialPath(), pid);
                            FileUtil.copyFile(file, new File(materialSource.getMaterialPath()));
                            mStore.addImageSource(materialSource);
                        } catch (Exception e) {
                            // Exceptions.propagate rethrows the exception unchecked, which ends
                            // the stream; onError still saves the cache and clears the field.
                            Exceptions.propagate(e);
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe(syncSubscriber);
    }

    /**
     * Removes the entry from the store, which posts an update, and drops its copy path from
     * CacheStore. Both callers save the cache list afterwards.
     */
    private void removeMaterialSource(String userId, MaterialSource materialSource) {
        mStore.removeMaterialSource(materialSource);
        CacheStore.getInstance().removeMaterialSource(userId, materialSource.getMaterialPath());
    }

    public void addMaterialSource(final String path) {
        if (!FileUtil.exist(path)) return;
        // Refuses a new entry once MAX_SIZE is reached; the toast shows the current count.
        if (MaterialSourceStore.getInstance().getSources().size() >= MaterialSourceStore.MAX_SIZE) {
            ToastUtil.showToastShort(String.format("素材库已达到数量上限%d张", MaterialSourceStore.getInstance().getSources().size()));
            return;
        }
        // Observable.from with no scheduler runs the filter and the callback synchronously, so
        // shouldStop is already set when it is read below.
        final AtomicBoolean shouldStop = new AtomicBoolean(false);
        Observable.from(MaterialSourceStore.getInstance().getSources())
                .filter(new Func1<MaterialSource, Boolean>() {
                    @Override
                    public Boolean call(MaterialSource materialSource) {
                        // A path counts as already present if it is an entry's copy or the file
                        // that copy was made from.
                        return path.equals(materialSource.getMaterialPath()) || path.equals(materialSource.getPath());
                    }
                })
                .isEmpty()
                .subscribe(new ActionAdapter<Boolean>() {
                    @Override
                    public void call(Boolean notExist) {
                        if (!notExist) {
                            shouldStop.set(true);
                            ToastUtil.showToastShort("已经在素材库中了");
                        }
                    }
                });
        if (shouldStop.get()) return;
        final String userId = AccountStore.getCurAccountId();
        final MaterialSource materialSource = new MaterialSource();
        materialSource.setPath(path);
        materialSource.setMaterialPath(CacheStore.getInstance().getMaterialSourceDir(userId) + "/" + System.currentTimeMillis() + ".vellefen");
        try {
            // A copy error is only printed, and the steps below still run.
            FileUtil.copyFile(new File(path), new File(materialSource.getMaterialPath()));
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The upload reads the copy, not the original file.
        DraftBitmap draftBitmap = new DraftBitmap(new AtomicInteger(0));
        draftBitmap.setImagePath(materialSource.getMaterialPath());
        RxUploadManager.uploadBitmap(draftBitmap, null)
                .flatMap(new Func1<String, Observable<String>>() {
                    @Override
                    public Observable<String> call(String s) {
                        // An empty id throws through Exceptions.propagate, so the insert is
                        // skipped and onError runs.
                        String imageId = ImageUrlStore.getInstance().getUploadedId(materialSource.getMaterialPath());
                        if (StringUtil.isEmpty(imageId)) {
                            Exceptions.propagate(new Exception("图片缓存失败"));
                        }
                        Map<String, Object> params = ParamsUtil.getParams("insert_material");
                        params.put("c", "material");
                        params.put("a", "insert_material");
                        params.put("user_id", AccountStore.getCurAccountId());
                        params.put("weibo_picid", imageId);
                        return VellefenApi.covertResponse(VellefenApi.getVellefenNoteService().protal(params));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showToastShort("同步到服务器失败" + e.getMessage());
                        // Marking the entry failed and saving it lets the next syncNetMaterial
                        // upload it again.
                        materialSource.setUploadFail(true);
                        CacheStore.getInstance().saveMaterialSource(userId);
                    }

                    @Override
                    public void onNext(String s) {
                        // Reads the same id again, stores it on the entry, saves the cache and
                        // passes the original path with the id to ImageUrlAction.
                        String imageId = ImageUrlStore.getInstance().getUploadedId(materialSource.getMaterialPath());
                        materialSource.setPid(imageId);
                        CacheStore.getInstance().saveMaterialSource(userId);
                        ImageUrlAction.getInstance().addItem(path, imageId);
                    }
                });
        // This runs before the upload ends. The entry shows at once with no pid, and a sync
        // started meanwhile leaves it alone until it gets a pid or is marked failed.
        mStore.addImageSource(materialSource);
        CacheStore.getInstance().saveMaterialSource(userId);
        ToastUtil.showToastLong("添加到素材库");
    }

    /**
     * Matches against the copy path or the pid, which are the two values getMaterials4Show hands
     * out.
     */
    public void removeMaterial(final String imagePath) {
        if (StringUtil.isEmpty(imagePath)) return;
        final String curAccountId = AccountStore.getCurAccountId();
        // Iterates over a copy, as a finished delete removes the entry from the store's list.
        Observable.from(new ArrayList<>(mStore.getSources()))
                .filter(new Func1<MaterialSource, Boolean>() {
                    @Override
                    public Boolean call(MaterialSource materialSource) {
                        return imagePath.equals(materialSource.getMaterialPath()) || imagePath.equals(materialSource.getPid());
                    }
                })
                .flatMap(new Func1<MaterialSource, Observable<MaterialSource>>() {
                    @Override
                    public Observable<MaterialSource> call(final MaterialSource materialSource) {
                        Map<String, Object> params = ParamsUtil.getParams("delete_material");
                        params.put("c", "material");
                        params.put("a", "delete_material");
                        params.put("user_id", curAccountId);
                        params.put("weibo_picid", materialSource.getPid());
                        // The server's reply is replaced by the entry itself, so the next stage
                        // knows which entry to remove.
                        return VellefenApi.covertResponse(VellefenApi.getVellefenNoteService().protal(params))
                                .flatMap(new Func1<String, Observable<MaterialSource>>() {
                                    @Override
                                    public Observable<MaterialSource> call(String s) {
                                        return Observable.just(materialSource);
                                    }
                                });
                    }
                })
                .doOnNext(new Action1<MaterialSource>() {
                    @Override
                    public void call(MaterialSource materialSource) {
                        // Local removal and saving happen only after the server call succeeds; a
                        // failure leaves the entry in place.
                        getInstance().removeMaterialSource(curAccountId, materialSource);
                        CacheStore.getInstance().saveMaterialSource(curAccountId);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<MaterialSource>() {
                    @Override
                    public void onCompleted() {
                        // Also runs when no entry matched, since the stream then completes empty.
                        ToastUtil.showToastShort("删除素材成功");
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showToastShort("删除素材失败" + e.getMessage());
                    }

                    @Override
                    public void onNext(MaterialSource materialSource) {

                    }
                });
    }
}
