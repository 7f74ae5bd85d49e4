package com.quadanix.mobileservice.util.rx

import android.content.Context
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import io.reactivex.Observable

private fun defaultOptions(): LocationClientOption {
    return LocationClientOption().apply {
        b(true)
        a(LocationClientOption.LocationMode.Hight_Accuracy)
        a("bd09ll")
        a(1_000)
        a(true)
        e(true)
        d(false)
    }
}

@JvmOverloads
fun locate(context: Context, option: LocationClientOption? = defaultOptions()): Observable<BDLocation> {
    // The application context is kept so the client does not hold on to an Activity.
    val appContext = context.applicationContext
    // The stream never completes. It emits until disposed, which runs the cancellable below.
    return Observable.create<BDLocation> { e ->
        val client = LocationClient(appContext).apply {
            setLocOption(option)
        }

        val listener = object : BDAbstractLocationListener() {
            override fun a(location: BDLocation?) {
                // Callbacks arriving after dispose, and null locations, are dropped.
                if (e.isDisposed) return
                location?.run { e.onNext(this) }
            }
        }
        // register the listener; on dispose it is removed and the client stopped
        client.a(listener)
        e.setCancellable {
            client.b(listener)
            client.c()
        }
        // start locating
        client.b()
    }
}

/**
 * False for null, when h() and i() are both 0.0, or when both are Double.MIN_VALUE.
 */
fun BDLocation?.isValidLocation(): Boolean {
    val loc = this
    return loc != null && (loc.h() != 0.0 || loc.i() != 0.0) && (loc.h() != Double.MIN_VALUE || loc.i() != Double.MIN_VALUE)
}
