/*
 * Cold Observable that registers a system BroadcastReceiver for each subscriber and emits every
 * Intent matching the filter. Each subscription gets its own ReceiverDisposable, which acts as
 * both the receiver and the observer's Disposable, so disposing unregisters it. Nothing here calls
 * onComplete or onError; the stream runs until disposed.
 */
package com.quadanix.mobileservice.util.rx

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import io.reactivex.Observable
import io.reactivex.Observer

class IntentObservable private constructor(private val context: Context, private val filter: IntentFilter, private val broadcastPermission: String?, private val handler: Handler?) : Observable<Intent>() {

    companion object {
        @JvmStatic
        fun observe(context: Context, filter: IntentFilter): Observable<Intent> {
            return createObservable(context, filter)
        }

        /**
         * The permission and handler are passed on to Context.registerReceiver; both default to
         * null.
         */
        fun createObservable(context: Context, intentFilter: IntentFilter, broadcastPermission: String? = null, handler: Handler? = null): Observable<Intent> {
            return IntentObservable(context, intentFilter, broadcastPermission, handler)
        }
    }


    override fun subscribeActual(observer: Observer<in Intent>) {
        val receiver = ReceiverDisposable(context, observer)
        // onSubscribe comes before registering, so an observer that disposes straight away is
        // caught by the check below and nothing is registered.
        observer.onSubscribe(receiver)
        if (receiver.isDisposed) return

        // With neither permission nor handler, the two-argument overload is used; otherwise the
        // four-argument one, where a null handler means delivery on the main thread.
        if (broadcastPermission == null && handler == null) context.registerReceiver(receiver, filter)
        else context.registerReceiver(receiver, filter, broadcastPermission, handler)
    }


}
