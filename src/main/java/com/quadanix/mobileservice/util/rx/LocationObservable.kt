/*
 * Wraps the Baidu LocationClient in an Observable of BDLocation. Each subscription creates its own
 * client, registers a listener that forwards every non-null location, and starts it. Disposing
 * unregisters the listener and stops the client. isValidLocation filters out null or placeholder
 * coordinates.
 */
package com.quadanix.mobileservice.util.rx

import android.content.Context
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import io.reactivex.Observable

/**
 * Built fresh on each call: GPS on, high-accuracy mode, bd09ll coordinates, 1_000 scan span and
 * address lookup enabled.
 */
private fun defaultOptions(): LocationClientOption {
    return LocationClientOption().apply {
        setOpenGps(true)
        setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy)
        setCoorType("bd09ll")
        setScanSpan(1_000)
        setIsNeedAddress(true)
        e(true)
        d(false)
    }
}

@JvmOverloads
fun locate(context: Context, option: LocationClientOption? = defaultOptions()): Observable<BDLocation> {
    // The application context is kept so a long-lived client does not hold on to the caller's
    // Activity.
    val appContext = context.applicationContext
    return Observable.create<BDLocation> { e ->
        val client = LocationClient(appContext).apply {
            setLocOption(option)
        }

        val listener = object : BDAbstractLocationListener() {
            override fun onReceiveLocation(location: BDLocation?) {
                // Drops callbacks that race with disposal.
                if (e.isDisposed) return
                location?.run { e.onNext(this) }
            }
        }
        // register the listener; on dispose it is removed and the client stopped
        client.registerLocationListener(listener)
        // The cancellable runs on dispose, so leaving a subscription undisposed keeps the client
        // running.
        e.setCancellable {
            client.unRegisterLocationListener(listener)
            client.stop()
        }
        // start locating
        client.start()
    }
}

/**
 * False for null, when latitude and longitude are both 0.0, or when both are Double.MIN_VALUE.
 */
fun BDLocation?.isValidLocation(): Boolean {
    val loc = this
    // Latitude 0.0 with longitude 12.3 passes, because only both coordinates being zero, or both
    // Double.MIN_VALUE, is rejected.
    return loc != null && (loc.latitude != 0.0 || loc.longitude != 0.0) && (loc.latitude != Double.MIN_VALUE || loc.longitude != Double.MIN_VALUE)
}
