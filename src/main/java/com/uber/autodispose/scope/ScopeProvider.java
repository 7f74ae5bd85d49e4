package com.uber.autodispose.scope;

import io.reactivex.disposables.Disposable;
import io.reactivex.p;

/**
 * Adds no members. Implementers must satisfy both Disposable and p.
 */
public interface ScopeProvider extends Disposable, p {}
