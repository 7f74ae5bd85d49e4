/*
 * Adds headers to every request made through the client: a Bearer authorization header built from
 * the stored token when that token is non-empty, and an Accept header that allows any type.
 */
package com.quadanix.mobileservice.http.interceptor;

import android.text.TextUtils;

import com.quadanix.mobileservice.util.UserSession;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * OKHttp拦截器
 *
 */

public class AuthInterceptor implements Interceptor {

    @Override
    public Response intercept(final Chain chain) throws IOException {
        final Request.Builder requestBuilder = chain
                .request()
                .newBuilder();

        // 有token时带上Bearer认证头
        final String token = UserSession.getAuthValue("token");
        // header() replaces any value already set, so this token takes the place of one set by the
        // caller.
        if (!TextUtils.isEmpty(token)) {
            requestBuilder.header("authorization", "Bearer " + token);
        }

        return chain.proceed(
                requestBuilder
                        .header("Accept", "*/*")
                        .build()
        );
    }

}
