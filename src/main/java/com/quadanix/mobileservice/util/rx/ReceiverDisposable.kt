/*
 * Acts as both the BroadcastReceiver that the intent observables register and the Disposable
 * handed to their observer. useLocalBroadcast picks whether dispose unregisters from
 * LocalBroadcastManager or from the Context. The atomic flag gates delivery, so intents arriving
 * after dispose are not passed on.
 */
package com.quadanix.mobileservice.util.rx

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.util.concurrent.atomic.AtomicBoolean

internal class ReceiverDisposable(private val context: Context,
                                  private val observer: Observer<in Intent>,
                                  private val useLocalBroadcast: Boolean = false)
    : BroadcastReceiver(), Disposable {

    /**
     * Atomic because dispose and onReceive may be called from different threads.
     */
    private val disposed = AtomicBoolean(false)

    private fun unregister() {
        if (useLocalBroadcast) LocalBroadcastManager.getInstance(context).unregisterReceiver(this)
        else context.unregisterReceiver(this)
    }

    override fun dispose() {
        try {
            // Context.unregisterReceiver throws if the receiver was never registered, for example
            // when disposed inside onSubscribe; a second dispose call also tries to unregister
            // again.
            unregister()
        } catch (e: Exception) {
            // unregistering may fail; the receiver is still marked disposed
        } finally {
            disposed.set(true)
        }
    }

    override fun isDisposed(): Boolean {
        return disposed.get()
    }

    override fun onReceive(context: Context, intent: Intent) {
        // Intents that arrive after dispose are dropped, not forwarded.
        if (!isDisposed) observer.onNext(intent)
    }

}
