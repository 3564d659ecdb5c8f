/*
 * Builds a scheduled executor whose threads come from a factory that numbers, marks as daemon and
 * lowers the priority of each one it makes, so every pool thread shares these traits.
 */
package com.share.shuxin.utils;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 低优先级的定时线程池
 * 
 * A ScheduledThreadPoolExecutor whose worker threads are daemon threads of minimum priority, so
 * background downloads and cache jobs do not compete with the UI thread.
 */
public class ScheduledPriThreadPoolExecutor extends ScheduledThreadPoolExecutor {

	public ScheduledPriThreadPoolExecutor(int corePoolSize) {
		super(corePoolSize, new PriThreadFactory(Thread.MIN_PRIORITY));
	}

	static class PriThreadFactory implements ThreadFactory {
		/**
		 * The count starts at 1, so the threads are named "ShareExecutor #1", "#2" and so on. It
		 * is atomic because the pool may ask for threads from several threads at once.
		 */
		private final AtomicInteger mCount = new AtomicInteger(1);
		private final int mPriority;

		PriThreadFactory(int priority) {
			mPriority = priority;
		}

		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "ShareExecutor #" + mCount.getAndIncrement());
			// Daemon threads do not keep the JVM alive, so pending scheduled jobs never block
			// process exit.
			t.setDaemon(true);
			t.setPriority(mPriority);
			return t;
		}
	}
}
