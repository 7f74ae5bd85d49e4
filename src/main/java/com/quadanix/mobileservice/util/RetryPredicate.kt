/*
 * Adapts a Kotlin lambda to the RxJava BiPredicate that retry expects, taking the retry count and
 * the error.
 */
package com.quadanix.mobileservice.util

import io.reactivex.functions.BiPredicate

class RetryPredicate(private val predicate: (Int, Throwable) -> Boolean) : BiPredicate<Int, Throwable> {

    override fun test(t1: Int, t2: Throwable): Boolean {
        return predicate(t1, t2)
    }

}
