package com.uber.autodispose.scope;

import io.reactivex.disposables.Disposable;
import io.reactivex.SingleObserver;

/**
 * Adds no members. Implementers must satisfy both Disposable and SingleObserver.
 */
public interface SingleScopeProvider extends Disposable, SingleObserver {}
