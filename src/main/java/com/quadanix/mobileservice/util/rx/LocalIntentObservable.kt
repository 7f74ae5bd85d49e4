/*
 * Cold Observable that emits Intents matching the filter from the app-local LocalBroadcastManager.
 * Each subscriber gets its own ReceiverDisposable created with useLocalBroadcast true, so dispose
 * unregisters from the same local manager rather than from the Context. The stream never completes
 * by itself.
 */
package com.quadanix.mobileservice.util.rx

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import io.reactivex.Observable
import io.reactivex.Observer

class LocalIntentObservable private constructor(private val context: Context, private val filter: IntentFilter) : Observable<Intent>() {

    /**
     * Obtained once per Observable and shared by all of its subscriptions.
     */
    private val manager = LocalBroadcastManager.getInstance(context)

    companion object {
        @JvmStatic
        fun observe(context: Context, filter: IntentFilter): Observable<Intent> {
            return createObservable(context, filter)
        }

        fun createObservable(context: Context, filter: IntentFilter): Observable<Intent> {
            return LocalIntentObservable(context, filter)
        }
    }

    override fun subscribeActual(observer: Observer<in Intent>) {
        // The true flag must match the manager used below, or dispose would unregister from the
        // wrong place.
        val receiver = ReceiverDisposable(context, observer, true)
        observer.onSubscribe(receiver)
        if (receiver.isDisposed) return
        // Registration happens only after onSubscribe and the isDisposed check, so an immediate
        // dispose leaves nothing registered.
        manager.registerReceiver(receiver, filter)
    }

}
