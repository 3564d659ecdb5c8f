/*
 * Provides a single-threaded scheduled executor singleton, built in the static initializer, and a
 * base task that re-submits itself to it while its work step returns true. Each pass runs at
 * background thread priority and restores the thread's previous priority afterwards.
 */
package com.share.shuxin.utils;

import android.os.Process;

public class ShareExecutor extends ScheduledPriThreadPoolExecutor {
	static final String LOG_TAG = ShareExecutor.class.getSimpleName();

	private static ShareExecutor mInstance;
	static {
		mInstance = new ShareExecutor();
	}

	/**
	 * 获取ShareExecutor单例
	 */
	public static ShareExecutor getInstance() {
		return mInstance;
	}

	private ShareExecutor() {
		super(1);
	}

	public static abstract class RoundRobin implements Runnable {
		private boolean cancel = false;
		private boolean isDone = false;

		/**
		 * 设置取消标志，任务不再重新提交执行
		 */
		public void cancel() {
			cancel = true;
		}

		@Override
		public void run() {
			int pri = Process.getThreadPriority(Process.myTid());
			Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
			try {
				// Cancellation or a false result marks the task done; otherwise it queues itself
				// again behind whatever else is waiting on the one worker thread.
				if (cancel || !runOnce())
					isDone = true;
				else
					getInstance().execute(this);
			} catch (Throwable t) {
				isDone = true;
				t.printStackTrace();
			} finally {
				Process.setThreadPriority(pri);
			}
		}

		public boolean isDone() {
			return isDone;
		}

		/**
		 * 耗时操作，返回true时任务会再次提交执行
		 */
		public abstract boolean runOnce() throws Exception;

	}
}
