/*
 * Extension that lets any Context observe an IntentFilter through the app-local broadcast manager,
 * not system-wide broadcasts.
 */
package com.quadanix.mobileservice.util.rx

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import io.reactivex.Observable

fun Context.observe(filter: IntentFilter): Observable<Intent> {
    return LocalIntentObservable.createObservable(this, filter)
}
