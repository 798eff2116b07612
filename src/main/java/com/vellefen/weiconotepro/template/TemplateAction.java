/*
 * Saves a note draft as a reusable template, and loads or deletes a user's templates.
 * initFromCache moves the current account's cached templates from CacheStore into TemplateStore.
 * extractToTemplate copies the draft through JSON and gives the copy a new id. It copies the local
 * cover and body images into the template's image folder under numbered names and rewrites their
 * paths with an {APP} marker. It then registers the template with TemplateStore and writes the
 * template map to CacheStore, on the io scheduler, reporting the outcome as a toast on the main
 * thread.
 */
package com.vellefen.weiconotepro.template;

import com.vellefen.weiconotepro.Constant;
import com.vellefen.weiconotepro.account.AccountStore;
import com.vellefen.weiconotepro.base.utils.FileUtil;
import com.vellefen.weiconotepro.base.utils.JsonUtil;
import com.vellefen.weiconotepro.base.utils.StringUtil;
import com.vellefen.weiconotepro.base.utils.ToastUtil;
import com.vellefen.weiconotepro.cache.CacheStore;
import com.vellefen.weiconotepro.cache.DraftCache;
import com.vellefen.weiconotepro.editor.DraftBody;
import com.vellefen.weiconotepro.editor.DraftCover;
import com.vellefen.weiconotepro.editor.EditorDraft;
import com.vellefen.weiconotepro.editor.RicherType;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.exceptions.Exceptions;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class TemplateAction {

    /**
     * Created eagerly; the private constructor makes getInstance the only way to reach it.
     */
    private static TemplateAction instance = new TemplateAction();

    private TemplateAction() {
    }

    public static TemplateAction getInstance() {
        return instance;
    }


    /**
     * Uses the account id current at call time, so TemplateStore receives only that account's
     * cached map.
     */
    public void initFromCache() {
        String userId = AccountStore.getCurAccountId();
        Map<String, DraftCache> template = CacheStore.getInstance().loadTemplate(userId);
        TemplateStore.getInstance().setTemplate(template);
    }

    //1.提取模版中的本地图片 copy到对应文件夹
    //2.加入到模版中
    //3.写入到文件缓存
    public void extractToTemplate(EditorDraft editorDraft) {
        final String userId = AccountStore.getCurAccountId();
        // The JSON round trip yields a separate object, so the path rewrites below change only the
        // template copy and not the caller's draft.
        final EditorDraft templateDraft = JsonUtil.getInstance().fromJsonSafe(JsonUtil.getInstance().toJson(editorDraft), EditorDraft
                .class);
        // The new id keys both the image folder lookup and the saved template.
        templateDraft.generateId();
        final String draftId = templateDraft.getId();
        // Copied files are numbered from 1 in copy order. With a cover, the cover becomes
        // image1.vellefen and the first body image image2.vellefen. The number is taken before copying,
        // so a failed copy still uses one up.
        final AtomicInteger imageIndex = new AtomicInteger(0);


        //处理图片拷贝
        Observable.just("处理图片拷贝")
          .doOnNext(new Action1<String>() {
              @Override public void call(String s) {
                  DraftCover cover = templateDraft.getCover();
                  if (cover != null) {
                      final String coverPath = templateDraft.getCover().getImage_path();
                      // Only a cover that exists as a local file is copied; a remote or {APP} path
                      // is left unchanged.
                      if (FileUtil.exist(coverPath)) {
                          String imageDir = CacheStore.getInstance().getTemplateImageDir(userId, draftId);
                          try {
                              File targetFile = new File(imageDir, "image" + imageIndex.incrementAndGet() + ".vellefen");
                              File srcFile = new File(coverPath);
                              FileUtil.copyFile(srcFile, targetFile);
                              // Swapping the storage root for {APP} stores a path that PreviewView
                              // turns back into an absolute one; a target under
                              // Constant.APP_SD_PATH becomes {APP} followed by the rest of the
                              // path.
                              String template_path = targetFile.getPath().replace(Constant.APP_SD_PATH,
                                "{APP}");
                              templateDraft.getCover().setImage_path(template_path);
                          } catch (IOException e) {
                              // throwIfFatal only rethrows JVM-fatal errors, so an IOException is
                              // dropped here, the cover keeps its original absolute path and the
                              // chain goes on.
                              Exceptions.throwIfFatal(e);
                          }

                      }
                  }

              }
          })
          .flatMap(new Func1<String, Observable<DraftBody>>() {
              @Override public Observable<DraftBody> call(String s) {
                  // From here the stream carries each body item in list order.
                  return Observable.from(templateDraft.getBody());
              }
          })
          .filter(new Func1<DraftBody, Boolean>() {
              @Override public Boolean call(DraftBody body) {
                  // Only img items whose path is non-empty and exists on disk reach the copy step;
                  // items that have only an image id are left untouched.
                  return RicherType.img.getTag().equals(body
                    .getType()) && !StringUtil.isEmpty(body.getImage_path()) && FileUtil.exist(body.getImage_path());
              }
          })
          .doOnNext(new Action1<DraftBody>() {
              @Override public void call(DraftBody draftBody) {
                  final String imagePath = draftBody.getImage_path();
                  if (FileUtil.exist(imagePath)) {
                      String imageDir = CacheStore.getInstance().getTemplateImageDir(userId, draftId);
                      try {
                          File targetFile = new File(imageDir, "image" + imageIndex.incrementAndGet() + ".vellefen");
                          File srcFile = new File(imagePath);
                          FileUtil.copyFile(srcFile, targetFile);
                          String template_path = targetFile.getPath().replace(Constant.APP_SD_PATH,
                            "{APP}");
                          // draftBody is the same object held in templateDraft's body list, so
                          // this rewrite is what gets saved below.
                          draftBody.setImage_path(template_path);
                      } catch (IOException e) {
                          // As with the cover, a failed copy keeps the original path and moves on
                          // to the next image.
                          Exceptions.throwIfFatal(e);
                      }

                  }
              }
          })
          .all(new Func1<DraftBody, Boolean>() {
              // 这里永远返回true
              @Override public Boolean call(DraftBody draftBody) {
                  // all() collapses the image stream into one Boolean emitted after the last item,
                  // and still emits true for a body with no images, so the save below runs exactly
                  // once, after every copy.
                  return true;
              }
          })
          .flatMap(new Func1<Boolean, Observable<DraftBody>>() {
              @Override public Observable<DraftBody> call(Boolean aBoolean) {
                  // 封装到cache中
                  DraftCache draftCache = new DraftCache();
                  // The cache is built only after all copies, so it holds the rewritten {APP}
                  // paths.
                  draftCache.initFrom(templateDraft);

                  TemplateStore.getInstance().uploadOrderedTemplate(draftCache);

                  // TemplateStore gets the new entry first; its whole map is then written for this
                  // user together with the draft.
                  CacheStore.getInstance().saveTemplate(userId, TemplateStore.getInstance().getTemplateMap(),
                    templateDraft);
                  return null;
              }
          })
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new Subscriber<DraftBody>() {
              @Override public void onCompleted() {
                  // Success is shown from onCompleted; any exception in the chain ends in onError
                  // instead, with its message appended.
                  ToastUtil.showToastShort("导出模板成功");
              }

              @Override public void onError(Throwable e) {
                  ToastUtil.showToastShort("导出模板失败" + e.getMessage());

              }

              @Override public void onNext(DraftBody draftBody) {

              }
          });


    }

    /**
     * Removes the template by id from the in-memory store at the given list position, then from
     * the current account's disk cache.
     */
    public void deleteTemplate(DraftCache draftCache, int adapterPosition) {
        TemplateStore.getInstance().deleteTemplate(draftCache.getId(), adapterPosition);
        CacheStore.getInstance().deleteTemplate(AccountStore.getCurAccountId(), draftCache.getId());
    }
}
