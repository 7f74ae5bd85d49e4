package com.quadanix.mobileservice.util.rx

import android.app.Dialog
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers

class DialogTransformer<U>(private val dialog: Dialog) : ObservableTransformer<U, U> {
    override fun apply(upstream: Observable<U>): ObservableSource<U> {
        // The dialog is shown when the subscription starts.
        // subscribeOn main keeps show() on the main thread. doFinally dismisses the dialog on
        // complete, error or dispose.
        return upstream.doOnSubscribe { dialog.show() }
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(dialog::dismiss)
    }
}
