package com.lanmetro.common.library.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * This class wraps a thread pool and provides basic clean shutdown support for it.
 * The shutdown methods cancel the unfinished Future objects of the tasks submitted through this class.
 * It also cancels all the Future objects when the Garbage collector collects this object, so that
 * no Future object is left behind when the shutdown code forgot to clean them.
 */
public class QCL_CleanShutdownExecutorService implements ExecutorService, Observer {
	public static final int DEFAULT_THREAD_POOL_SIZE = 5;
	private ThreadPoolExecutor mThreadPoolDelegate = null;      //ThreadPool object delegated by this class
	/**
	 * Only Futures from the submit() overloads are tracked here; execute, invokeAll and invokeAny
	 * bypass this list.
	 */
	private ArrayList<Future<?>> mFutureList = null;            //Future object list maintained by this class

	/**
	 * Initialize ThreadPool (with number of thread pool size (DEFAULT_THREAD_POOL_SIZE)). 
	 */
	public QCL_CleanShutdownExecutorService() 
	{
		super();
		// The cast holds because newFixedThreadPool returns a ThreadPoolExecutor.
		mThreadPoolDelegate = (ThreadPoolExecutor) Executors.newFixedThreadPool(DEFAULT_THREAD_POOL_SIZE);
		mFutureList = new ArrayList<Future<?>>();
	}

	/**
	 * Initialize ThreadPool (with number of thread pool size (thread_pool_size)). 
	 * @param thread_pool_size  A number of thread.
	 */
	public QCL_CleanShutdownExecutorService(int thread_pool_size) 
	{
		super();
		// newFixedThreadPool throws IllegalArgumentException when thread_pool_size is zero or
		// negative.
		mThreadPoolDelegate = (ThreadPoolExecutor) Executors.newFixedThreadPool(thread_pool_size);
		mFutureList = new ArrayList<Future<?>>();
	}

	/**
	 * Clean FutureList Objects and shutdown ThreadPoolExecutor
	 */
	protected void finalize() throws Throwable
	{
		// finalize() uses shutdownNow(), so a pool dropped without an explicit shutdown has its
		// tracked tasks interrupted whenever the collector runs.
		shutdownNow();
		super.finalize();
	}

	/**
	 * Executes the runnable on the delegated ThreadPoolExecutor. The task is not kept in the Future list.
	 * @param  runnable    the command to execute
	 * @throws RejectedExecutionException at discretion of <tt>RejectedExecutionHandler</tt>,
	 *         if the task cannot be accepted for execution
	 * @throws NullPointerException if runnable is null
	 */
	@Override
	public synchronized void execute(Runnable runnable) throws RejectedExecutionException, NullPointerException {
		// Both fields are assigned in every constructor and never reset, so these null guards only
		// matter if that changes.
		if ( mThreadPoolDelegate == null ) {
			return;
		}
		if ( mFutureList == null ) {
			return;
		}
		// Because nothing is tracked here, a task passed to execute() is not cancelled by
		// shutdown(); shutdownNow() only interrupts it through the delegate.
		mThreadPoolDelegate.execute(runnable); 
	}

	/**
	 * Same with ThreadPoolExecutor.awaitTermination().
	 */
	@Override
	public boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
		if ( mThreadPoolDelegate == null ) {
			return false;
		}
		if ( mFutureList == null ) {
			return false;
		}
		return mThreadPoolDelegate.awaitTermination(timeout, unit);
	}
	/**
	 * Same with ThreadPoolExecutor.invokeAll().
	 */
	@Override
	public synchronized <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> tasks)
			throws InterruptedException {
		if ( mThreadPoolDelegate == null ) {
			return null;
		}
		if ( mFutureList == null ) {
			return null;
		}
		return mThreadPoolDelegate.invokeAll(tasks);
	}
	/**
	 * Same with ThreadPoolExecutor.invokeAll().
	 */
	@Override
	public synchronized <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> tasks, long timeout,
			TimeUnit unit) throws InterruptedException {
		if ( mThreadPoolDelegate == null ) {
			return null;
		}
		if ( mFutureList == null ) {
			return null;
		}
		return mThreadPoolDelegate.invokeAll(tasks, timeout, unit);
	}
	/**
	 * Same with ThreadPoolExecutor.invokeAny().
	 */
	@Override
	public synchronized <T> T invokeAny(Collection<? extends Callable<T>> tasks)
			throws InterruptedException, ExecutionException {
		if ( mThreadPoolDelegate == null ) {
			return null;
		}
		if ( mFutureList == null ) {
			return null;
		}
		return mThreadPoolDelegate.invokeAny(tasks);
	}
	/**
	 * Same with ThreadPoolExecutor.invokeAny().
	 */
	@Override
	public synchronized <T> T invokeAny(Collection<? extends Callable<T>> tasks, long timeout, TimeUnit unit)
			throws InterruptedException, ExecutionException, TimeoutException {
		if ( mThreadPoolDelegate == null ) {
			return null;
		}
		if ( mFutureList == null ) {
			return null;
		}
		return mThreadPoolDelegate.invokeAny(tasks, timeout, unit);
	}


	/**
     * Returns {@code true} if this executor is shut down.
     *
     * @return {@code true} if this executor is shut down
     */
	@Override
	public synchronized boolean isShutdown() {
		if ( mThreadPoolDelegate == null ) {
			return false;
		}
		if ( mFutureList == null ) {
			return false;
		}
		return mThreadPoolDelegate.isShutdown();
	}

    /**
     * Returns {@code true} if all tasks have completed following shut down.
     * Note that {@code isTerminated} is never {@code true} unless
     * either {@code shutdown} or {@code shutdownNow} was called first.
     *
     * @return {@code true} if all tasks have completed following shut down
     */
	@Override
	public synchronized boolean isTerminated() {
		if ( mThreadPoolDelegate == null ) {
			return false;
		}
		if ( mFutureList == null ) {
			return false;
		}
		return mThreadPoolDelegate.isTerminated();
	}

	/**
	 * Main difference between QCL_CleanShutdownExecutorService.shutdown() and ThreadPoolExecutor.shutdown() :
	 * The unfinished tasks in the Future list are cancelled without interrupting them,
	 * then the Future list is cleaned and the ThreadPoolExecutor is shut down.
	 */
	@Override
	public synchronized void shutdown() {
		if ( mThreadPoolDelegate == null ) {
			return;
		}
		if ( mFutureList == null ) {
			return;
		}
		// clean all future or runnable
		Iterator<Future<?>> i = mFutureList.iterator();
		while(i.hasNext()){
			Future<?> obj = i.next();
			// Skipping finished or cancelled Futures avoids redundant cancel calls; cancel(false)
			// lets tasks that are already running finish.
			if ( !obj.isCancelled() && !obj.isDone() ) {
				obj.cancel(false);
			}
		}
		// The list is cleared before the pool stops, so the Futures are released even if shutdown
		// is called more than once.
		mFutureList.clear();
		// shutdown thread pool
		mThreadPoolDelegate.shutdown();
	}

	/**
	 * Main difference between QCL_CleanShutdownExecutorService.shutdownNow() and ThreadPoolExecutor.shutdownNow() :
	 * The unfinished tasks in the Future list are cancelled with interruption, then the Future list is cleaned.
	 * This method returns the list of runnable that never started, as ThreadPoolExecutor.shutdownNow() does.
	 */
	@Override
	public synchronized List<Runnable> shutdownNow() {
		if ( mThreadPoolDelegate == null ) {
			return null;
		}
		if ( mFutureList == null ) {
			return null;
		}

		// clean all future or runnable
		Iterator<Future<?>> i = mFutureList.iterator();
		while(i.hasNext()){
			Future<?> obj = i.next();
			// cancel(true) interrupts running tasks, and those tasks must check for interruption
			// to stop early.
			if ( !obj.isCancelled() && !obj.isDone() ) {
				obj.cancel(true);
			}
		}
		mFutureList.clear();
		// shutdown thread pool
		return mThreadPoolDelegate.shutdownNow();
	}
	/**
	 * Same with ThreadPoolExecutor.submit()
	 */
	@Override
	public synchronized <T> Future<T> submit(Callable<T> task) {
		if ( mThreadPoolDelegate == null ) {
			return null;
		}
		if ( mFutureList == null ) {
			return null;
		}
		Future<T> obj = mThreadPoolDelegate.submit(task);
		// The Future is added while holding the lock, so shutdown() sees every task submitted
		// before it.
		mFutureList.add(obj);
		return obj;
	}

	/**
	 * Same with ThreadPoolExecutor.submit()
	 */
	@Override
	public synchronized Future<?> submit(Runnable runnable) {
		if ( mThreadPoolDelegate == null ) {
			return null;
		}
		if ( mFutureList == null ) {
			return null;
		}

		Future<?> obj = mThreadPoolDelegate.submit(runnable);
		mFutureList.add(obj);
		return obj;
	}

	/**
	 * Same with ThreadPoolExecutor.submit()
	 */
	@Override
	public synchronized <T> Future<T> submit(Runnable runnable, T result) {
		if ( mThreadPoolDelegate == null ) {
			return null;
		}
		if ( mFutureList == null ) {
			return null;
		}
		Future<T> strFuture = mThreadPoolDelegate.submit(runnable, result);
		mFutureList.add(strFuture);
		return strFuture;
	}

	/**
	 * Observer callback: removes the given Future object from the Future list.
	 * @param observable the notifying object
	 * @param data the Future object to remove
	 */
	@Override
	public synchronized void update(Observable observable, Object data) {
		if ( mThreadPoolDelegate == null ) {
			return;
		}
		if ( mFutureList == null ) {
			return;
		}
		// The data argument must be a Future or null; any other type throws ClassCastException.
		Future<?> strFuture = (Future<?>) data;
		if ( strFuture != null ) {
			// indexOf compares with equals, so the first matching entry is removed, and an
			// untracked Future is ignored.
			int nFutureIndex = mFutureList.indexOf(strFuture);
			if(nFutureIndex >= 0) {
				mFutureList.remove(nFutureIndex); 
			}
		}
	}
}
