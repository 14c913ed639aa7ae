// Stand-in for xuexiang's RxUtil2 (no registry here serves it): keeps subscriptions by tag.
package com.xuexiang.rxutil2.rxjava;

import io.reactivex.disposables.Disposable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DisposablePool {
    private static final DisposablePool sInstance = new DisposablePool();
    private final Map<String, Disposable> mDisposables = new ConcurrentHashMap<>();

    public static DisposablePool get() {
        return sInstance;
    }

    public Disposable add(Disposable disposable, String tag) {
        mDisposables.put(tag, disposable);
        return disposable;
    }

    public void remove(String tag) {
        Disposable disposable = mDisposables.remove(tag);
        if (disposable != null) disposable.dispose();
    }
}
