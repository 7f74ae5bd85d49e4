/*
 * Reports any failure the same way: a short fixed toast asking the user to retry later, then the
 * stack trace when the throwable is non-null.
 */
package com.quadanix.mobileservice.http;

import com.blankj.utilcode.util.ToastUtils;

/**
 * 统一错误处理
 *
 */
public final class ErrorHandler {

    public static final ErrorHandler INSTANCE = new ErrorHandler();

    private ErrorHandler() {
    }

    public static void handleError(final Throwable throwable) {
        ToastUtils.showShort("你的网络不给力，请稍后再试");
        if (throwable != null) {
            throwable.printStackTrace();
        }
    }

}
