/*
 * Runs doInBackground on a shared cached thread pool and posts its result or exception to the main
 * thread, where cancelled is checked before the callback is called. cancel sets the flag,
 * interrupts the worker through its Future, and calls abort for work that an interrupt alone
 * cannot stop.
 */
package com.talvotra.android.utils.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

/**
 * 后台执行一次操作，结果在主线程交给 AsyncCallback；cancel 之后不再有任何回调
 */
public abstract class AsyncOperation implements Runnable {

	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "AsyncOperation");
			// Daemon threads do not keep the process's JVM alive.
			t.setDaemon(true);
			return t;
		}
	});

	private final AsyncCallback callback;
	private volatile boolean cancelled;
	private Future<?> future;

	protected AsyncOperation(AsyncCallback callback) {
		this.callback = callback;
	}

	/**
	 * 在工作线程运行；返回值交给 success，抛出的异常交给 error
	 */
	protected abstract Object doInBackground() throws Exception;

	/**
	 * cancel 时中止正在进行的工作
	 */
	protected void abort() {
	}

	public AsyncOperation execute() {
		future = EXECUTOR.submit(this);
		return this;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	@Override
	public void run() {
		Object result = null;
		Exception error = null;
		try {
			// Only Exception is caught; an Error ends the worker with no callback.
			result = doInBackground();
		} catch (Exception e) {
			error = e;
		}
		final Object r = result;
		final Exception e = error;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// cancel 在主线程调用，这里也在主线程检查，所以取消后不会再回调
				if (cancelled || callback == null) {
					return;
				}
				if (e != null) {
					// Both callback methods receive null as their second argument.
					callback.error(e, null);
				} else {
					callback.success(r, null);
				}
			}
		});
	}

	public void cancel() {
		if (cancelled) {
			return;
		}
		cancelled = true;
		if (future != null) {
			future.cancel(true);
		}
		abort();
	}
}
