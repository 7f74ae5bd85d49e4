/*
 * Turns each value into an ApiResponse holding it as data. An HttpException becomes a reply whose
 * error is parsed with Gson from the HTTP error body, and any other error is rethrown. The class
 * must be subclassed with concrete type arguments, for example object :
 * ApiResponseTransformer<User, ErrorBody>(), because the error type is read through
 * genericSuperclass.
 */
package com.quadanix.mobileservice.http.retrofit

import com.google.gson.reflect.TypeToken
import com.quadanix.mobileservice.util.json.GsonProvider

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer

import java.lang.reflect.ParameterizedType

import retrofit2.HttpException

open class ApiResponseTransformer<D, E>() : ObservableTransformer<D, ApiResponse<D, E>> {

    override fun apply(upstream: Observable<D>): ObservableSource<ApiResponse<D, E>> {
        return upstream.map {
            ApiResponse<D, E>(data = it)
        }.onErrorReturn { e ->
            if (e is HttpException) {
                val responseBody = e.response()?.errorBody()
                // the error type is read from the subclass's type arguments
                val type =
                    (javaClass.genericSuperclass as ParameterizedType).getTypeArgument(1)
                val adapter = GsonProvider.getGson().getAdapter(TypeToken.get(type))
                ApiResponse(error = adapter.fromJson(responseBody?.charStream()) as E, exception = e)
            } else {
                // Errors other than HttpException stay errors downstream instead of becoming
                // replies.
                throw e
            }
        }
    }
}
