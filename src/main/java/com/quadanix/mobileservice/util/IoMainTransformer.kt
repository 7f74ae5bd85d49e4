/*
 * Moves upstream work onto the RxJava io scheduler and delivers results on the Android main
 * thread, for both Observable and Single streams.
 */
package com.quadanix.mobileservice.util

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.SingleTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * One class implements both transformer interfaces, so the same instance can be passed to compose
 * on an Observable or on a Single.
 */
class IoMainTransformer<U> : ObservableTransformer<U, U>, SingleTransformer<U, U> {
    override fun apply(upstream: Observable<U>): ObservableSource<U> {
        return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    override fun apply(upstream: Single<U>): SingleSource<U> {
        return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

}
