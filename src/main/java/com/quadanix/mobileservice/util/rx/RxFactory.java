/*
 * Hands out a new IoMainTransformer on each create call, and the private constructor leaves
 * INSTANCE as the sole instance.
 */
package com.quadanix.mobileservice.util.rx;

import com.quadanix.mobileservice.util.IoMainTransformer;

public final class RxFactory {

    public static final RxFactory INSTANCE = new RxFactory();

    private RxFactory() {

    }
    public static final <T> IoMainTransformer<T> create() {
        return new IoMainTransformer<>();
    }

}
