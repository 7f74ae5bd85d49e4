/*
 * Transformer that toasts each failed reply's error message, falling back to message, and passes
 * only unwrapped data on.
 */
package com.quadanix.mobileservice.http.retrofit

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer

class ErrorToastTransformer<U> constructor(
    private val message: CharSequence? = null
) :
    ObservableTransformer<U, U> {

    override fun apply(upstream: Observable<U>): ObservableSource<U> {
        return upstream.toastErrorAndUnwrap(message)
    }
}
