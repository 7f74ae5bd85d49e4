/*
 * Builds Observable transformers that resubscribe after a failure, as long as a retry predicate
 * allows it.
 */
package com.quadanix.mobileservice.util

import android.util.Log
import com.blankj.utilcode.util.NetworkUtils
import io.reactivex.ObservableTransformer
import java.io.IOException

object RxRetry {
    @JvmStatic
    fun <T> defaultRetry() = retryOn<T>()


    /**
     * RxJava counts retries from 1. With times = 3, the default predicate allows retries 1 and 2
     * and refuses 3, so there are three attempts at most. It logs every failure and retries only
     * on IOException while the network is connected.
     */
    @JvmStatic
    fun <T> retryOn(
        times: Int = 3,
        predicate: ((Int, Throwable) -> Boolean)? = { index, e ->
            Log.e("RxUtil", "requestRetry: index $index", e)
            e is IOException && index < times && NetworkUtils.isConnected()
        }
    ) = ObservableTransformer<T, T> {
        it.retry(predicate?.run { RetryPredicate(this) })
    }
}
