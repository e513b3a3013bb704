/*
 * Runs submitted jobs on a ThreadPoolExecutor and lets callers move queued jobs to the front by id
 * or by group id. SubmitJob wraps a JobCallable in a TaskJob and submits it. newTaskFor wraps each
 * resulting future in a PriorityFuture and records it in mExecList, the ordered list the work
 * queue is rebuilt from after each reprioritization or removal. Promoting a job re-sorts that
 * list, refills the queue, then cancels the running task, whose PriorityFuture resubmits it at
 * normal priority. afterExecute drops finished tasks from both collections and can shut the pool
 * down once the queue is empty.
 */
package com.lanmetro.common.library.threadpool;

import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * A ThreadPoolExecutor whose queued tasks can be reprioritized by id or group id.
 */
public class QCL_ThreadPool extends ThreadPoolExecutor {
    public static final int PRIORITY_FIRST = -1;        //highest priority
    public static final int PRIORITY_NORMAL = 0;        //default value
    /**
     * Tracked PriorityFutures, re-sorted by priority on each change and guarded by mExecListObj.
     * It still holds the running task until afterExecute removes it, so a rebuild from it can put
     * that task back in the queue.
     */
    private List<PriorityFuture> mExecList = new ArrayList<PriorityFuture>();
    private Set<Integer> mBlockingSet = new HashSet<Integer>();
    /**
     * Set by beforeExecute to the runnable a worker has just started; skipCurrentThread cancels
     * it.
     */
    private Runnable mCurrentRunnable = null;
    private BlockingQueue<Runnable> mWorkQueue = null;
    /**
     * When true, afterExecute calls shutdownNow as soon as the work queue is empty after a task
     * finishes.
     */
    private boolean mSelfShutdownAfterTasksCompleted = false;
    private String mPoolName = null;
    private Object mExecListObj = new Object();

    /**
     * Create a new ThreadPoolExecutor with work queue with User-Defined parameters as:
     * 1. You can set the parameters through constructor
     *
     * Tasks will not executed util you call [SubmitJob](String name, int groupId, JobCallable callable)
     * @param mSelfShutdownAfterTasksCompleted true if you want to auto shutdown the thread after all tasks completed, false if you want to keep it running
     */
    public QCL_ThreadPool(String poolName, boolean mSelfShutdownAfterTasksCompleted, int corePoolSize, int maximumPoolSize,
                          long keepAliveTime, TimeUnit unit,
                          BlockingQueue<Runnable> mWorkQueue) {
        // Rejected tasks are ignored, so a submit after shutdown, including the resubmit done by
        // PriorityFuture.cancel, is dropped without an exception.
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, mWorkQueue, new RejectedExecutionHandler() {
            @Override
            public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                //Rejected tasks are silently dropped
            }
        });
        this.mWorkQueue = mWorkQueue;
        this.mPoolName = poolName;
        this.mSelfShutdownAfterTasksCompleted = mSelfShutdownAfterTasksCompleted;
    }

    /**
     * Create a new ThreadPoolExecutor with work queue with default parameters as:
     * 1. The CoreThread only have one, that means it is sequence work thread
     * 2. The execution order of tasks depends on the priority set by setPriorityFirstById / setPriorityFirstByGroupId
     *
     * Tasks will not executed util you call [SubmitJob](String name, int groupId, JobCallable callable)
     * @param self_shutdownAfterTasksCompleted true if you want to auto shutdown the thread after all tasks completed, false if you want to keep it running
     */
    public QCL_ThreadPool(String poolName, boolean self_shutdownAfterTasksCompleted) {
        // There is one core thread and an unbounded LinkedBlockingQueue. ThreadPoolExecutor adds
        // threads beyond the core size only when the queue refuses an offer, which an unbounded
        // queue never does. Jobs therefore run one at a time in queue order, and the maximum size
        // and keep-alive have no effect.
        super(1, Integer.MAX_VALUE,
                0, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(),
                new RejectedExecutionHandler() {
                    @Override
                    public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                        //Rejected tasks are silently dropped
                    }
                });
        // getQueue returns the executor's own queue, so clearing and refilling mWorkQueue changes
        // what the worker takes next.
        this.mWorkQueue = (BlockingQueue) this.getQueue();
        this.mPoolName = poolName;
        this.mSelfShutdownAfterTasksCompleted = self_shutdownAfterTasksCompleted;
    }

    /**
     * Wraps each task in a PriorityFuture and tracks it in the exec list
     * @param runnable Callable thread
     */
    @Override
    protected final <T> RunnableFuture<T> newTaskFor(Callable<T> runnable) {
        // super.newTaskFor supplies the FutureTask that does the real work; PriorityFuture
        // delegates to it and adds the id, group id and priority the comparator reads. runnable
        // must be a TaskJob, because the PriorityFuture constructor casts it.
        RunnableFuture<T> originalTask = super.newTaskFor(runnable);
        PriorityFuture<T> newTask = new PriorityFuture(originalTask, runnable);
        // If a future with the same id is already tracked, the new one is still returned and
        // queued by submit. It is not added to mExecList, however, and mExecList is the only
        // source the queue is rebuilt from.
        for (PriorityFuture p : mExecList) {
            if (p != null && p.getpId() == newTask.pId) {
                return newTask;
            }
        }
        synchronized (mExecListObj) {
            mExecList.add(newTask);
        }
        return newTask;
    }

    /**
     * Sets the given priority on each tracked future whose id matches, in both the future and its
     * TaskJob. When promoting to PRIORITY_FIRST, it also demotes other futures already at
     * PRIORITY_FIRST, so only this call's targets run ahead. Example: promoting B in [A:0, B:0,
     * C:-1] gives B:-1 and C:0, and the stable sort yields [B, A, C].
     */
    private void changePriorityById(int pId, int priority) {
        synchronized (mExecListObj) {
            for (PriorityFuture p : mExecList) {
                if (p == null) {
                    continue;
                }
                if (p.pId == pId) {
                    ((TaskJob) p.mCallable).setPriority(priority);
                    p.setPriority(priority);
                    p.setInsetTime(System.currentTimeMillis());
                    DebugLog.log("change priority, id:" + p.pId + ", pri:" + p.priority);
                } else {
                    if (priority == PRIORITY_FIRST && p.getPriority() == PRIORITY_FIRST) {
                        p.setPriority(PRIORITY_NORMAL);
                    }
                }
            }
            // Must follow the priority updates: the worker only sees the new order once the queue
            // is rebuilt from the sorted list.
            sortByPriority();
        }
        // Cancelling the running task makes it resubmit itself at PRIORITY_NORMAL, behind the
        // promoted job that now heads the queue.
        skipCurrentThread();
    }

    /**
     * Works like changePriorityById but matches on group id, so all tracked jobs of the group move
     * ahead together in their existing relative order.
     */
    private void changePriorityByGroupId(int gId, int priority) {
        synchronized (mExecListObj) {
            for (PriorityFuture p : mExecList) {
                if (p == null) {
                    continue;
                }
                if (p.gId == gId) {
                    ((TaskJob) p.mCallable).setPriority(priority);
                    p.setPriority(priority);
                    p.setInsetTime(System.currentTimeMillis());
                    DebugLog.log("change Group priority, id:" + p.pId + ", pri:" + p.priority);
                } else {
                    if (priority == PRIORITY_FIRST && p.getPriority() == PRIORITY_FIRST) {
                        p.setPriority(PRIORITY_NORMAL);
                    }
                }
            }
            sortByPriority();
        }
        skipCurrentThread();
    }

    /**
     * Set priority to the highest level
     * @param pId tasks id
     */
    public void setPriorityFirstById(int pId) {
        changePriorityById(pId, PRIORITY_FIRST);
    }

    /**
     * Set priority to the highest level
     * @param gId task group id
     */
    public void setPriorityFirstByGroupId(int gId) {
        changePriorityByGroupId(gId, PRIORITY_FIRST);
    }

    /**
     * sort tasks by priority
     */
    private void sortByPriority() {
        // Lower values sort first, so PRIORITY_FIRST (-1) goes ahead of PRIORITY_NORMAL (0).
        // Collections.sort is stable, so jobs of equal priority keep their list order. Clearing
        // and refilling the queue is how the new order reaches the worker.
        Collections.sort(mExecList, new ComparePriority());
        mWorkQueue.clear();
        mWorkQueue.addAll(mExecList);
    }

    /**
     * Compare tasks priority
     */
    private static class ComparePriority implements Comparator<Runnable> {
        /**
         * Orders by ascending priority value, with nulls ahead of everything; non-null entries
         * must be PriorityFuture because of the casts.
         */
        @Override
        public int compare(Runnable o1, Runnable o2) {
            if (o1 == null && o2 == null) {
                return 0;
            }
            if (o1 == null) {
                return -1;
            }
            if (o2 == null) {
                return 1;
            }
            int pri1 = ((PriorityFuture) o1).getPriority();
            int pri2 = ((PriorityFuture) o2).getPriority();
            if (pri1 > pri2) {
                return 1;
            }
            if (pri1 == pri2) {
                return 0;
            }
            return -1;
        }
    }

    @Override
    protected void beforeExecute(Thread t, Runnable r) {
        super.beforeExecute(t, r);
        // Remembered so skipCurrentThread can find the running task; with the single-thread
        // default it is the only running task.
        mCurrentRunnable = r;
    }

    @Override
    protected void afterExecute(Runnable runnable, Throwable t) {
        super.afterExecute(runnable, t);

        // The finished task can be back in the queue if a rebuild from mExecList ran while it was
        // executing, so it is removed from the queue as well as from the list.
        mWorkQueue.remove(runnable);
        synchronized (mExecListObj) {
            mExecList.remove(runnable);

            // Checked under the lock after the removal. With self-shutdown on, the pool ends as
            // soon as the queue is empty after any task, and a later SubmitJob only logs and
            // returns.
            if (mSelfShutdownAfterTasksCompleted && mWorkQueue.size() == 0) {
                shutdownNow();
            }
        }
    }

    @Override
    public List<Runnable> shutdownNow() {

        //Issue cancel all future
        if (mExecList != null) {
            // cancel(true) bypasses PriorityFuture's resubmit branch and only cancels the
            // FutureTask, so none of these tasks are queued again.
            for (PriorityFuture p : mExecList) {
                p.cancel(true);
            }
            mExecList.clear();
        }

        mWorkQueue.clear();

        if (mBlockingSet != null) {
            mBlockingSet.clear();
        }

        // shutdown stops new submissions first; super.shutdownNow then interrupts workers and
        // returns whatever is still queued after the clear above.
        super.shutdown();
        List<Runnable> list = super.shutdownNow();
        DebugLog.log("ThreadPool was shutdown, name:" + Thread.currentThread().getName());
        return list;
    }


    /**
     * Cancels the task most recently handed to a worker, unless it has already finished. That
     * cancel re-submits it at normal priority rather than discarding it.
     */
    public void skipCurrentThread() {
        // isDone is also true for a cancelled task, so a second call does not resubmit a task that
        // was already skipped.
        if (mCurrentRunnable != null && !((PriorityFuture) mCurrentRunnable).isDone()) {
            PriorityFuture p = (PriorityFuture) mCurrentRunnable;
            // Passing false selects PriorityFuture's requeue branch rather than a plain cancel.
            p.cancel(false);
            DebugLog.log("--skipCurrentThread, id:" + p.pId);
        }
    }

    /**
     * Removes only the first match; breaking right after remove keeps the for-each iterator from
     * being used on the modified list.
     */
    private void removeItemFromExecListById(long id) {
        synchronized (mExecListObj) {
            for (PriorityFuture p : mExecList) {
                if (p != null && p.getpId() == id) {
                    mExecList.remove(p);
                    break;
                }
            }
        }
    }

    /**
     * Removes the first tracked job with this id and rebuilds the queue without it. Its future is
     * not cancelled, and when nothing matches the queue is left as it is.
     */
    public void removeJobById(long id) {
        synchronized (mExecListObj) {
            boolean needUpdate = false;
            for (PriorityFuture p : mExecList) {
                if (p != null && p.getpId() == id) {
                    mExecList.remove(p);
                    needUpdate = true;
                    break;
                }
            }
            if (needUpdate) {
                mWorkQueue.clear();
                mWorkQueue.addAll(mExecList);
            }
        }
    }

    /**
     * Works like removeJobById but matches the group id. The loop stops at the first member found,
     * so each call removes one job of the group.
     */
    public void removeJobByGroupId(long gId) {
        synchronized (mExecListObj) {
            boolean needUpdate = false;
            for (PriorityFuture p : mExecList) {
                if (p != null && p.getgId() == gId) {
                    mExecList.remove(p);
                    needUpdate = true;
                    break;
                }
            }
            if (needUpdate) {
                mWorkQueue.clear();
                mWorkQueue.addAll(mExecList);
            }
        }
    }

    /**
     * Submit callable job to thread pool
     */
    public void SubmitJob(String name, int groupId, JobCallable callable) {     //Use task name to calculate the task id
        // The id is name.hashCode(), so equal names, or different names with the same hash, map to
        // the same id.
        SubmitJob(name.hashCode(), groupId, callable);
    }

    /**
     * Both a null callable and a shut-down pool are ignored, the latter with a log line; every job
     * starts at PRIORITY_NORMAL.
     */
    public void SubmitJob(long id, int groupId, JobCallable callable) {
        if (callable == null) {
            return;
        }
        if (isShutdown()) {
            DebugLog.log("NOTE!! Thread pool is isShutdown, please create a new instance of ThreadPool");
            return;
        }
        TaskJob job = new TaskJob(id, groupId, PRIORITY_NORMAL, callable);
        DebugLog.log("Scheduling: id:" + id + ", groupId:" + groupId + ", pri:" + job.getPriority());
        // submit passes through newTaskFor, so the job is wrapped and tracked before it is queued.
        // prestartCoreThread then starts a core thread if fewer than the core size are running.
        submit(job);
        prestartCoreThread();
    }

    /**
     * Thread job
     */
    private class TaskJob implements Callable<Long> {
        private long pId;
        private int gId;
        private int priority;
        private JobCallable mCallable = null;

        public TaskJob(long pId, int priority, JobCallable callable) {
            this.pId = pId;
            this.gId = 0;
            this.priority = priority;
            this.mCallable = callable;
        }

        public TaskJob(long pId, int groupId, int priority, JobCallable callable) {
            this.pId = pId;
            this.gId = groupId;
            this.priority = priority;
            this.mCallable = callable;
        }

        @Override
        public Long call() throws Exception {
            // Clears the cancel flag first: PriorityFuture.cancel sets it on a skipped task before
            // resubmitting, and the task would otherwise see itself cancelled on its second run.
            resetInterruptCancel();
            if (mCallable instanceof QCL_Job) {
                ((QCL_Job) mCallable).onThreadStart(pId, gId, priority);
            }
            if (mPoolName != null) {
                // The worker thread keeps this name for the tasks it runs afterwards.
                Thread.currentThread().setName("qPool-" + mPoolName);
            }
            return (mCallable != null) ? (mCallable.call()) : (null);
        }

        public long getId() {
            return pId;
        }

        public int getPriority() {
            return priority;
        }

        public void setPriority(int priority) {
            this.priority = priority;
        }

        public int getgId() {
            return gId;
        }

        public void setgId(int gId) {
            this.gId = gId;
        }

        public void setInterruptCancel() {
            if (mCallable != null) {
                mCallable.interrupt(true);
            }
        }

        public void resetInterruptCancel() {
            if (mCallable != null) {
                mCallable.interrupt(false);
            }
        }
    }

    /**
     * Wraps the executor's FutureTask so the queue holds objects carrying id, group id and
     * priority; everything except cancel(false) passes through to src.
     */
    private class PriorityFuture<T> implements RunnableFuture<T> {
        private RunnableFuture<T> src;
        private long pId;
        private int gId;
        private Callable<T> mCallable;
        private int priority;
        private long insetTime;

        public PriorityFuture(RunnableFuture<T> other, Callable<T> callable) {
            TaskJob t = (TaskJob) callable;
            this.src = other;
            this.mCallable = callable;
            this.pId = t.getId();
            this.gId = t.getgId();
            this.priority = t.getPriority();
            insetTime = System.currentTimeMillis();
        }

        public int getPriority() {
            return priority;
        }

        public void setPriority(int priority) {
            this.priority = priority;
        }

        public int getgId() {
            return gId;
        }

        public void setgId(int gId) {
            this.gId = gId;
        }

        public long getpId() {
            return pId;
        }

        public long getInsetTime() {
            return insetTime;
        }

        public void setInsetTime(long insetTime) {
            this.insetTime = insetTime;
        }

        /**
         * A cancel without interruption on a not-yet-cancelled task requeues it rather than
         * dropping it; any other cancel is forwarded to src.
         */
        @Override
        public boolean cancel(boolean mayInterruptIfRunning) {
            //Re-insert to the task queue
            if (!mayInterruptIfRunning && !src.isCancelled()) {
                ((TaskJob) mCallable).setPriority(PRIORITY_NORMAL);
                // Removal must come before submit, because newTaskFor does not track an id already
                // in the list. The same TaskJob, reset to normal priority, is then resubmitted,
                // the old FutureTask is cancelled with interruption, and the job's cancel flag is
                // raised so the running JobCallable can stop.
                removeItemFromExecListById(pId);
                QCL_ThreadPool.this.submit(mCallable);
                src.cancel(true);   //Only "priority future" object will call interrupt() return true and re-add to queue
                ((TaskJob) mCallable).setInterruptCancel();
                return true;
            }
            return src.cancel(mayInterruptIfRunning);
        }

        @Override
        public boolean isCancelled() {
            return src.isCancelled();
        }

        @Override
        public boolean isDone() {
            return src.isDone();
        }

        @Override
        public T get() throws InterruptedException, ExecutionException {
            return src.get();
        }

        @Override
        public T get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
            return src.get();
        }

        @Override
        public void run() {
            src.run();
        }
    }

    /**
     * Jobs are told to stop through interrupt(true), in addition to any thread interruption;
     * interrupt(false) is sent before each run to clear it.
     */
    public static interface JobCallable extends Callable<Long> {
        /**
         *
         * @param isCanceled true if you want to stop the runnable job, false to resume it
         */
        public void interrupt(boolean isCanceled);
    }

    /**
     * Base for jobs that want the cancel flag stored for them and a callback with their id, group
     * id and priority before each call().
     */
    public static abstract class QCL_Job implements JobCallable {
        /**
         * Set by interrupt; subclasses can poll it inside call() to stop early after being
         * skipped.
         */
        protected boolean isCanceled = false;

        @Override
        public void interrupt(boolean isCanceled) {
            this.isCanceled = isCanceled;
        }

        /**
         * Called when thread started
         */
        public abstract void onThreadStart(long id, int groupId, int priority);
    }
}
