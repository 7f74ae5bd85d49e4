package com.uber.autodispose.scope;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;

/**
 * Adds no members. Implementers must satisfy both Disposable and Observer.
 */
public interface ScopeProvider extends Disposable, Observer {}
