// Stand-in for xuexiang's RxUtil2 (no registry here serves it): logs an error of a stream.
package com.xuexiang.rxutil2.subsciber;

import android.util.Log;

import io.reactivex.functions.Consumer;

public class SimpleThrowableAction implements Consumer<Throwable> {
    private final String mTag;

    public SimpleThrowableAction(String tag) {
        mTag = tag;
    }

    @Override
    public void accept(Throwable throwable) {
        Log.e(mTag, "polling error", throwable);
    }
}
