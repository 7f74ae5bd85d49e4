/*
 * Extension that binds an Observable subscription to an Android lifecycle through AutoDispose.
 * With an event, disposal happens when the owner reaches that event. With null, AutoDispose picks
 * the event that matches the current state, so subscribing in onStart disposes in onStop.
 */
package com.quadanix.mobileservice.util.rx

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.ObservableSubscribeProxy
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.Observable

fun <T> Observable<T>.autoDispose(lifecycleOwner: LifecycleOwner, event: Lifecycle.Event? = null): ObservableSubscribeProxy<T> =
        this.`as`((event?.run { AndroidLifecycleScopeProvider.from(lifecycleOwner, this) }
                ?: AndroidLifecycleScopeProvider.from(lifecycleOwner))
                .run { AutoDispose.autoDisposable<T>(this) })
