// Stand-in for xuexiang's RxUtil2 (no registry here serves it), on RxJava 2.
package com.xuexiang.rxutil2.rxjava;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class RxJavaUtils {
    public static Disposable polling(long initialDelay, long interval, TimeUnit unit, Consumer<Long> onNext, Consumer<Throwable> onError) {
        return Observable.interval(initialDelay, interval, unit).subscribe(onNext, onError);
    }
}
