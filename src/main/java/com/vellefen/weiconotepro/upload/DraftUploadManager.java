/*
 * Runs upload tasks on background threads. The single instance, created when the class loads,
 * starts five daemon threads, each running a dispatcher that blocks on one shared queue.
 * uploadDraft puts a task on the queue and in the uploading list. A dispatcher takes the task and
 * runs its delivery's upload on that thread, and the task's callback calls uploadFinish to drop it
 * from the list.
 */
package com.vellefen.weiconotepro.upload;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;

public class DraftUploadManager {

    /**
     * 正在上传的本地草稿，上传完了就移除掉
     */
    private final List<DraftAbs> uploadingDraft = new CopyOnWriteArrayList<>();
    /**
     * 放置当前要上传的内容，阻塞队列
     */
    private final BlockingDeque<DraftAbs> uploadingQueue = new LinkedBlockingDeque<>();
    /**
     * 从队列中取任务执行的分发器
     */
    private final List<UploadDispatcher> uploadDispatchers = new ArrayList<>();

    private ExecutorService cThreadPool;

    private DraftUploadManager() {
        start();
    }

    private static DraftUploadManager instance = new DraftUploadManager();

    public static DraftUploadManager getInstance() {
        return instance;
    }

    public void start() {
        //定义线程池
        cThreadPool = Executors.newFixedThreadPool(5, new ThreadFactory() {
            int i = 0;

            @Override
            public Thread newThread(Runnable runnable) {
                Thread result = new Thread(runnable);
                result.setDaemon(true);
                result.setName("upload-dispatcher-" + i++);
                return result;
            }
        });

        //启动分发器
        for (int i = 0; i < 5; i++) {
            // Five dispatchers run on a five-thread pool. Each holds one thread for good, so at
            // most five uploads run at once.
            UploadDispatcher uploadDispatcher = new UploadDispatcher(uploadingQueue);
            uploadDispatchers.add(uploadDispatcher);
            cThreadPool.execute(uploadDispatcher);
        }
    }

    public void stop() {
        // Interrupts the dispatchers waiting on the empty queue, so they end.
        cThreadPool.shutdownNow();
        for (UploadDispatcher uploadDispatcher : uploadDispatchers) {
            // Dispatchers check this flag between tasks, so one busy in an upload leaves the loop
            // once that upload returns.
            uploadDispatcher.stopIt();
        }

        // 将上传中的任务取消
        for(DraftAbs abs: uploadingDraft) {
            // Every task still listed, whether queued or running, is marked cancelled before the
            // list is emptied.
            abs.setCancel(true);
        }
        uploadingDraft.clear();
        uploadingQueue.clear();
        uploadDispatchers.clear();
    }

    /**
     * 加入上传队列，由{@link UploadDispatcher}取出执行
     */
    public void uploadDraft(DraftAbs draftAbs) {
        if (draftAbs.getCallback() == null) {
            throw new RuntimeException("下载回调不能为空");
        }

        // The task is queued first, then listed. Adding the same task twice runs it twice and
        // lists it twice.
        uploadingQueue.add(draftAbs);
        uploadingDraft.add(draftAbs);
    }

    public List<DraftAbs> getUploadingDraft() {
        return uploadingDraft;
    }

    public void uploadFinish(DraftAbs draft) {
        if (uploadingDraft != null) {
            // Removes one matching entry; a task not in the list leaves it unchanged.
            uploadingDraft.remove(draft);
        }
    }


    private static class UploadDispatcher implements Runnable {
        private BlockingQueue<DraftAbs> mBlockingQueue;

        public UploadDispatcher(BlockingQueue<DraftAbs> blockingQueue){
            mBlockingQueue = blockingQueue;
        }

        private boolean mStop;

        public void stopIt() {
            mStop = true;
        }

        @Override
        public void run() {
            while (!mStop) {
                try {
                    // Blocks until a task arrives; an interrupt from stop ends the loop through
                    // the catch below.
                    DraftAbs draftAbs = mBlockingQueue.take();
                    if (draftAbs.isCancel()) {
                        // A cancelled task is failed with a null exception and a cancel message,
                        // so callbacks get no exception here.
                        draftAbs.getCallback().uploadFail(null, "取消上传");
                        continue;
                    }
                    // A delivery that throws fails alone; the dispatcher goes on with the queue.
                    try {
                        // Runs on this dispatcher thread; the next task is taken only after upload
                        // returns.
                        draftAbs.getDraftDeliver().upload();
                    } catch (RuntimeException e) {
                        draftAbs.getCallback().uploadFail(e, null);
                    }
                } catch (InterruptedException e) {
                    break;
                }
            }
        }
    }

}
