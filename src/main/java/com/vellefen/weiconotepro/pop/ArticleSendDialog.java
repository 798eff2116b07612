/*
 * Wraps an upload-progress dialog. create builds it once, and setMax, setProgress,
 * incrementProgress and complete then drive it. In weibo mode the dialog gets cancel and send
 * buttons and a toggleable check view. Send stays disabled until complete(true). Pressing it
 * subscribes to one of two share Observables held on WApplication, picked by the check view's
 * state. In the other mode the dialog dismisses itself 500 ms after complete. Any dismissal clears
 * both shared Observables and cancels the RxUploadManager upload. create must run before the other
 * methods except getCurrentProgress, because they use the views it looks up.
 */
package com.vellefen.weiconotepro.pop;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qihuan.core.EasyButton;
import com.qihuan.core.EasyDialog;
import com.vellefen.weiconotepro.R;
import com.vellefen.weiconotepro.WApplication;
import com.vellefen.weiconotepro.base.ActivityHelper;
import com.vellefen.weiconotepro.base.utils.LogUtil;
import com.vellefen.weiconotepro.base.utils.ToastUtil;
import com.vellefen.weiconotepro.upload.RxUploadManager;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;

public class ArticleSendDialog {
    private EasyDialog easyDialog;
    private ProgressBar progressBar;
    private TextView tipView;
    /**
     * Set to true only inside create; it is never reset, so a later create call with false on the
     * same instance keeps weibo behaviour.
     */
    private boolean weiboMode;
    private EasyButton positivieBtn;
    private View checkView;
    /**
     * Holds the title as passed to create, which complete shows again after a successful
     * weibo-mode upload.
     */
    private String completeTitle;

    public void create(boolean weiboMode, String title,Context context) {
        completeTitle = title;
        // Only this exact title is replaced while uploading, and completeTitle still holds the
        // original for complete to restore.
        if (title.equals("分享到朋友圈")) {
            title = "生成分享链接";
        }
        EasyDialog.Builder builder = ActivityHelper.getEDialogBuilder(context)
                .title(title)
                .customView(R.layout.dialog_upload_article, false)
                .dismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Clearing both jobs means a later send press, if any, finds null and
                        // subscribes to nothing.
                        WApplication.mShareJob = null;
                        WApplication.mShareAndWeiboJob = null;
                        RxUploadManager.getInstance().cancel();
                    }
                });
        if (weiboMode) {
            this.weiboMode = true;
            builder.negativeText("取消")
                    .positiveText("发送")
                    .onPositive(new EasyDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull EasyDialog dialog, @NonNull EasyButton.EasyButtonType which) {
                            Observable<String> chosenJob;
                            // Selected gives the combined share-and-weibo job, unselected the
                            // share-only job.
                            if (checkView.isSelected()) {
                                chosenJob = WApplication.mShareAndWeiboJob;
                            } else {
                                chosenJob = WApplication.mShareJob;
                            }
                            // Either job may be null, and then pressing send does nothing.
                            if (chosenJob != null) {
                                chosenJob.subscribe(new Subscriber<String>() {
                                    @Override
                                    public void onCompleted() {
                                        LogUtil.d("分享完成");
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        LogUtil.d("分享异常");
                                        e.printStackTrace();
                                    }

                                    @Override
                                    public void onNext(String s) {

                                    }
                                });
                            }
                        }
                    });
        }
        easyDialog = builder.build();
        // All three views come from the custom layout, so the layout must contain these ids.
        progressBar = (ProgressBar) easyDialog.getCustomView().findViewById(android.R.id.progress);

        checkView = easyDialog.getCustomView().findViewById(R.id.dialog_weibo_check);
        tipView = (TextView) easyDialog.getCustomView().findViewById(R.id.dialog_progress_tips);
        if (this.weiboMode) {
            // The check starts selected, so by default send uses mShareAndWeiboJob.
            checkView.setSelected(true);
            positivieBtn = easyDialog.getButton(EasyButton.EasyButtonType.PositiveBtn);
            // Disabled until complete(true) enables it.
            positivieBtn.setEnabled(false);

            tipView.setVisibility(View.GONE);
            easyDialog.getCustomView().findViewById(R.id.dialog_placeholder).setVisibility(View.GONE);

            checkView.setVisibility(View.VISIBLE);
            checkView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkView.setSelected(!checkView.isSelected());
                }
            });
        } else {
            checkView.setVisibility(View.GONE);
        }
    }

    public void show() {
        easyDialog.show();
    }

    /**
     * Simulates an upload: 101 steps of 50 ms each, about 5 seconds, then complete(true).
     */
    public void testUpdateProgress() {
        setMax(100);

        new AsyncTask<String, String, String>() {
            @Override
            protected String doInBackground(String... params) {
                for (int i = 0; i <= 100; i++) {
                    try {
                        TimeUnit.MILLISECONDS.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    publishProgress(String.valueOf(i));
                }
                return null;
            }

            @Override
            protected void onProgressUpdate(String... values) {
                // onProgressUpdate runs on the UI thread, so touching the progress bar here is
                // allowed.
                setProgress(Integer.parseInt(values[0]));
            }

            @Override
            protected void onPostExecute(String s) {
                ToastUtil.showToastLong("finish");
                complete(true);
            }
        }.execute();
    }

    public void setMax(int max) {
        progressBar.setMax(max);
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
        // Integer percentage of the bar's max: with max 200 and progress 50 the text reads 25%. A
        // max of 0 makes this division throw, so setMax needs a positive value first.
        tipView.setText(progress * 100 / progressBar.getMax() + "%");
    }

    public void complete(boolean isSuccess) {
        if (isSuccess) {
            // A successful upload always ends with a full bar, whatever the last progress value
            // was.
            progressBar.setProgress(progressBar.getMax());
        }
        // Only a successful weibo-mode upload keeps the dialog open. A failure in either mode
        // closes it after 500 ms.
        if (weiboMode && isSuccess) {
            positivieBtn.setEnabled(true);
            easyDialog.setTitle(completeTitle);
        } else {
            tipView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    easyDialog.dismiss();
                }
            }, 500);
        }
    }

    public boolean isCancelled() {
        return easyDialog.isCancelled();
    }

    public void incrementProgress(int by) {
        // Adds to the bar's current value, for example 30 plus 5 gives 35 and the text is
        // recomputed.
        setProgress(getCurrentProgress() + by);
    }

    final public int getCurrentProgress() {
        // Returns -1 before create has found the progress bar.
        return (progressBar == null) ? -1 : progressBar.getProgress();
    }
}
