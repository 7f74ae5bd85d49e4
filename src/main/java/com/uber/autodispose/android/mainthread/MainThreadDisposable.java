/*
 * Disposable that runs its onDispose hook once, on the main thread. It runs directly when dispose
 * is called there, and otherwise is posted to the main-thread scheduler.
 */
package com.uber.autodispose.android.mainthread;

import androidx.annotation.RestrictTo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.atomic.AtomicBoolean;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public abstract class MainThreadDisposable implements Disposable {

	private final AtomicBoolean disposed = new AtomicBoolean();

	protected abstract void onDispose();

	@Override
	public final void dispose() {
		// compareAndSet lets only the first of any repeated or concurrent calls through, so
		// onDispose runs at most once.
		if (disposed.compareAndSet(false, true)) {
			if (MainThreadChecker.isMainThread()) {
				onDispose();
			} else {
				AndroidSchedulers.mainThread().scheduleDirect(this::onDispose);
			}
		}
	}

	@Override
	public final boolean isDisposed() {
		// Becomes true as soon as dispose is called, even while a posted onDispose has not run
		// yet.
		return disposed.get();
	}

}
