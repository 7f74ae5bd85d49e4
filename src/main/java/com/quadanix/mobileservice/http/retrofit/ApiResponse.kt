/*
 * Holds one API reply: either the success data, or a parsed error body together with the HTTP
 * exception that produced it.
 */
package com.quadanix.mobileservice.http.retrofit

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import retrofit2.HttpException

/**
 * [D] 成功的泛型
 * [E] 错误的泛型
 * */
data class ApiResponse<D, E>(
    /**
     * 成功的数据
     * */
    @Expose
    @SerializedName("data")
    val data: D? = null,
    /**
     *    失败的错误
     * */
    @Expose
    @SerializedName("error")
    val error: E? = null,
    private val exception: HttpException? = null
) {
    /**
     * Only data decides success, so a reply where both fields are null counts as failed.
     */
    fun hasData(): Boolean {
        return data != null
    }
}
