/*
 * Fixes the error type of ApiResponseTransformer to ErrorBody; the data type stays generic.
 */
package com.quadanix.mobileservice.http.retrofit;

/**
 * 默认的异常数据拦截转换类
 *
 */

final class DefaultApiResponse<D> extends ApiResponseTransformer<D, ErrorBody> {

    public DefaultApiResponse() {
    }

}
