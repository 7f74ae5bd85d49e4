/*
 * An Observer that only writes each event to the debug log under the tag RxSimpleObserver. Callers
 * can subscribe with it directly, or subclass it and override just the callbacks they need.
 */
package com.quadanix.mobileservice.util.rx;

import android.util.Log;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class RxSimpleObserver<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {
        Log.d("RxSimpleObserver", "onSubscribe() called with: d = [" + d  + "]");

    }

    @Override
    public void onNext(T t) {
        Log.d("RxSimpleObserver", "onNext() called with: t = [" + t  + "]");
    }

    @Override
    public void onError(Throwable e) {
        // Errors are only logged here, not rethrown.
        Log.d("RxSimpleObserver", "onError() called with: e = [" + e  + "]");
    }

    @Override
    public void onComplete() {
        Log.d("RxSimpleObserver", "onCompleted() called");

    }
}
