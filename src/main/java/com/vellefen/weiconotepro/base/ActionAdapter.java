package com.vellefen.weiconotepro.base;

import com.vellefen.weiconotepro.base.utils.LogUtil;

import rx.Subscriber;

/**
 * Subscriber that hands each item to call(T). Completion is ignored and an error is only logged,
 * so a failing stream does not crash the app.
 */
public abstract class ActionAdapter<T> extends Subscriber<T> {

    public abstract void call(T t);

    @Override
    public void onNext(T t) {
        call(t);
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        LogUtil.e(e);
    }
}
