/*
 * Extension helpers that wrap an Observable's values in ApiResponse, toast failed replies and pass
 * successful data on, plus a reflection helper for reading generic type arguments. Each unwrapping
 * path runs apiResponse first, then toasts and drops replies that have no data.
 */
@file:JvmName("ApiResponseKt")
package com.quadanix.mobileservice.http.retrofit

import io.reactivex.Observable
import io.reactivex.ObservableTransformer

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.lang.reflect.WildcardType

fun <T> apiDataTransformer(): ObservableTransformer<T, T> {
    return errorToastTransformer()
}

fun <T> errorToastTransformer(message: CharSequence? = null): ObservableTransformer<T, T> {
    return ErrorToastTransformer<T>(message)
}

fun <T> Observable<T>.apiResponse(): Observable<ApiResponse<T, ErrorBody>> {
    return compose(DefaultApiResponse())
}

// make toast
fun <T> Observable<T>.toastErrorAndUnwrap(message: CharSequence? = null): Observable<T> {
    // Replies without data are toasted and then filtered out, so the !! in map never meets null.
    return apiResponse()
        .doOnNext { apiData ->
            if (!apiData.hasData()) {
                // Uses err first, then error, then the caller's message; if all three are null, no
                // toast is shown.
                val msg = apiData.error?.err ?: apiData.error?.error ?: message
                msg?.let { com.blankj.utilcode.util.ToastUtils.showShort(it) }
            }
        }
        .filter { it.hasData() }
        .map { it.data!! }
}

/**
 * 拿到泛型的 Type
 * */
internal fun ParameterizedType.getTypeArgument(index: Int): Type {
    val typeArguments = actualTypeArguments
    return if (index < 0 || index >= typeArguments.size) {
        throw IllegalArgumentException(
            "Index $index not in range [0," + typeArguments.size + ") for $this"
        )
    } else {
        val type = typeArguments[index]
        if (type is WildcardType) {
            // A wildcard such as ? extends ErrorBody resolves to its first upper bound, here
            // ErrorBody.
            type.upperBounds[0]
        } else type
    }
}
