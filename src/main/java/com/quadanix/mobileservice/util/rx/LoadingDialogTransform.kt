/*
 * Wraps a stream so that a newly created loading dialog for the context is shown on subscribe and
 * dismissed when it ends.
 */
package com.quadanix.mobileservice.util.rx

import android.content.Context
import com.quadanix.mobileservice.widget.LoadingDialog
import io.reactivex.ObservableTransformer

fun <U>loadingTransformer(context: Context): ObservableTransformer<U, U> {
    return DialogTransformer(LoadingDialog.createLoading(context))
}
