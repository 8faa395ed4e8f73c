package com.dalnera.common.debug.assertions;

public final class Assertions {
	public static void check(boolean condition) {
		if (!condition) {
			throw new IllegalStateException();
		}
	}
}
