/*
 * Chooses which boolean test to run: the stored override when one is set, otherwise the default
 * passed in. Checked exceptions from the test are rethrown unchecked.
 */
package com.uber.autodispose.android;

import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.BooleanSupplier;

public final class CheckerUtils {

	private static volatile BooleanSupplier checker = null;



	public static boolean check(BooleanSupplier defaultChecker) {
		if (defaultChecker == null) {
			throw new NullPointerException("defaultChecker == null");
		}
		// The volatile field is read once, so the same supplier is both tested for null and
		// called.
		BooleanSupplier sel = checker;
		try {
			return sel == null ? defaultChecker.getAsBoolean() : sel.getAsBoolean();
		} catch (Exception e) {
			throw Exceptions.propagate(e);
		}
	}

}
