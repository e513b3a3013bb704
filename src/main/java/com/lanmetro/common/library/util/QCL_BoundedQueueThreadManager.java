/*
 * Creates a task queue and a fixed-size pool once in init, then shuts the pool down in deinit; the
 * sizes default to 10 and 5.
 */
package com.lanmetro.common.library.util;

import java.util.Vector;

public class QCL_BoundedQueueThreadManager {
	public static final int DEFAULT_TASK_QUEUE_SIZE = 10;
	public static enum ErrorCode {
		SUCCESS,
		FAILED,
		UNKNOWN
	}
	private int mTaskQueueSize = DEFAULT_TASK_QUEUE_SIZE;               //任務佇列大小
	private int mThreadPoolSize = QCL_CleanShutdownExecutorService.DEFAULT_THREAD_POOL_SIZE;  //執行緒池大小
	private Vector<Thread> mTaskQueue = null;   // 任務佇列
	private QCL_CleanShutdownExecutorService mThreadPool = null;    //執行緒池
	public QCL_BoundedQueueThreadManager() 
	{
		super();
	}
	/**
	 * Sizes are not checked here; a thread_pool_size below 1 makes init throw
	 * IllegalArgumentException from the fixed pool.
	 */
	public QCL_BoundedQueueThreadManager(int task_queue_size, int thread_pool_size) {
		this();
		mTaskQueueSize = task_queue_size;
		mThreadPoolSize = thread_pool_size;
	}
	public ErrorCode init() 
	{
		if (mTaskQueue != null) {
			return ErrorCode.FAILED;
		}
		if (mThreadPool != null) {
			return ErrorCode.FAILED;
		}
		mTaskQueue = new Vector<Thread>(mTaskQueueSize);
		mThreadPool = new QCL_CleanShutdownExecutorService(mThreadPoolSize);
		return ErrorCode.SUCCESS;
	}
	public ErrorCode deinit() 
	{
		if (mTaskQueue == null) {
			return ErrorCode.FAILED;
		}
		if (mThreadPool == null) {
			return ErrorCode.FAILED;
		}
		// Unfinished submitted futures are cancelled without interruption first; the fields stay
		// set, so a later init returns FAILED.
		mThreadPool.shutdown();
		return ErrorCode.SUCCESS;
	}
}
