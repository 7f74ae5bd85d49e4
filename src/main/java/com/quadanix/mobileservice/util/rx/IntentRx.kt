/*
 * Static entry point for Java callers; observe goes through Context.observe, so it hears local
 * broadcasts only.
 */
package com.quadanix.mobileservice.util.rx

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import io.reactivex.Observable

object IntentRx {

    @JvmStatic
    fun observe(context: Context, filter: IntentFilter): Observable<Intent> {
        return context.observe(filter)
    }
}
