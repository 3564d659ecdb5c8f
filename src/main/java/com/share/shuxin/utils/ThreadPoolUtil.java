/*
 * Hands out a single lazily created cached thread pool that every caller shares.
 */
package com.share.shuxin.utils;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程池工具类
 * 
 * One cached pool shared by the whole process, created on first use.
 */
public class ThreadPoolUtil {

	private static ExecutorService mExecutor;

	/**
	 * Synchronized so two first callers cannot both see null and each create a pool.
	 */
	public static synchronized Executor getExecutor() {
		if (mExecutor == null) {
			// A cached pool reuses idle threads and creates new ones without an upper bound.
			mExecutor = Executors.newCachedThreadPool();
		}
		return mExecutor;
	}
}
