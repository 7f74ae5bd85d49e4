/*
 * Answers whether the calling thread is the Android main thread by comparing loopers. The test is
 * routed through CheckerUtils, so a stored override replaces it.
 */
package com.uber.autodispose.android.mainthread;

import android.os.Looper;

import androidx.annotation.RestrictTo;

import com.uber.autodispose.android.CheckerUtils;

import io.reactivex.functions.BooleanSupplier;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class MainThreadChecker {

	private static final BooleanSupplier checker = MainThreadChecker::isOnMainThread;

	public static boolean isMainThread() {
		return CheckerUtils.check(checker);
	}

	private static boolean isOnMainThread() throws Exception {
		// Looper.myLooper returns null on a thread without a looper, which compares unequal and
		// gives false.
		return Looper.myLooper() == Looper.getMainLooper();
	}

}
