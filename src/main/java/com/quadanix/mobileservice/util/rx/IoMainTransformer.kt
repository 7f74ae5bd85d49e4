/*
 * Applies the shared transformer from RxFactory.create to this Observable through compose.
 */
package com.quadanix.mobileservice.util.rx

import io.reactivex.Observable

/**
 * io线程订阅 main线程处理
 */
fun <T> Observable<T>.ioMain(): Observable<T> {
    return this.compose(RxFactory.create<T>())
}
