package com.uber.autodispose.scope;

import io.reactivex.disposables.Disposable;
import io.reactivex.t;

/**
 * Adds no members. Implementers must satisfy both Disposable and t.
 */
public interface SingleScopeProvider extends Disposable, t {}
