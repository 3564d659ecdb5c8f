/*
 * Combines hash codes one value at a time, so a class's hashCode can chain calls starting from a
 * seed.
 */
package com.share.shuxin.utils;

/**
 * hashCode辅助类
 * 
 * Folds one value into a running hash: seed * 37 + the value's hash. A null value adds 0.
 */
public class HashCodeUtil {

	private static final int ODD_PRIME_NUMBER = 37;

	public static int hash(int seed, Object obj) {
		// Int overflow wraps silently. For example, seed 1 and a value hashing to 5 give 1 * 37 +
		// 5 = 42.
		return seed * ODD_PRIME_NUMBER + (obj == null ? 0 : obj.hashCode());
	}
}
