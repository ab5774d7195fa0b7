/*
 * Provides a shared thread pool and thin static delegates over ExecutorService. The blocking calls
 * turn the checked InterruptedException, ExecutionException and TimeoutException into
 * RuntimeException, with the cause attached. Callers pass the executor explicitly, so the same
 * methods work for any pool; submit, execute and the shutdown helpers pass straight through.
 */
package com.calroro.srt.common.util;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class ThreadServiceManager {

    /**
     * With a SynchronousQueue no task waits in a queue. Each submission that finds no idle thread
     * starts a new one, with no upper bound, and threads beyond the 20 core ones end after 120
     * seconds idle. Core threads are not daemon threads and do not time out, so the JVM keeps
     * running until the pool is shut down.
     */
    public static ExecutorService THREAD_SERVICE = new ThreadPoolExecutor(20,
            Integer.MAX_VALUE, 120L, TimeUnit.SECONDS,
            new SynchronousQueue<Runnable>());

    /**
     * Returns false when the timeout passes before every task finishes. Called before shutdown or
     * shutdownNow, it just waits out the whole timeout.
     */
    public static boolean awaitTermination(ExecutorService executorService,
            long timeout, TimeUnit unit) {
        try {
            return executorService.awaitTermination(timeout, unit);
        } catch (InterruptedException e) {
            throw new RuntimeException(
                    "ThreadServiceManager.awaitTermination() exception", e);
        }
    }

    /**
     * Tasks still running at the timeout are cancelled. The futures keep the order of the task
     * collection, and a task's own failure appears only when its get() is called.
     */
    public static <T> List<Future<T>> invokeAll(ExecutorService executorService,
            Collection<? extends Callable<T>> tasks, long timeout,
            TimeUnit unit) {
        try {
            return executorService.invokeAll(tasks, timeout, unit);
        } catch (InterruptedException e) {
            throw new RuntimeException(
                    "ThreadServiceManager.invokeAll() exception", e);
        }
    }

    /**
     * Blocks until every task has completed, normally or by throwing.
     */
    public static <T> List<Future<T>> invokeAll(ExecutorService executorService,
            Collection<? extends Callable<T>> tasks) {
        try {
            return executorService.invokeAll(tasks);
        } catch (InterruptedException e) {
            throw new RuntimeException(
                    "ThreadServiceManager.invokeAll() exception", e);
        }
    }

    /**
     * Returns the result of one task that finished without throwing and cancels the rest. If none
     * succeeds, or the timeout passes first, the cause is wrapped.
     */
    public static <T> T invokeAny(ExecutorService executorService,
            Collection<? extends Callable<T>> tasks, long timeout, TimeUnit unit) {
        try {
            return executorService.invokeAny(tasks, timeout, unit);
        } catch (InterruptedException e) {
            throw new RuntimeException(
                    "ThreadServiceManager.invokeAny() exception", e);
        } catch (ExecutionException e) {
            throw new RuntimeException(
                    "ThreadServiceManager.invokeAny() exception", e);
        } catch (TimeoutException e) {
            throw new RuntimeException(
                    "ThreadServiceManager.invokeAny() exception", e);
        }
    }

    /**
     * Same as the timed form but waits with no limit, so only interruption or total failure ends
     * it with an exception.
     */
    public static <T> T invokeAny(ExecutorService executorService,
            Collection<? extends Callable<T>> tasks) {
        try {
            return executorService.invokeAny(tasks);
        } catch (InterruptedException e) {
            throw new RuntimeException(
                    "ThreadServiceManager.invokeAny() exception", e);
        } catch (ExecutionException e) {
            throw new RuntimeException(
                    "ThreadServiceManager.invokeAny() exception", e);
        }
    }

    public static boolean isShutdown(ExecutorService executorService) {
        return executorService.isShutdown();
    }

    public static boolean isTerminated(ExecutorService executorService) {
        return executorService.isTerminated();
    }

    public static void shutdown(ExecutorService executorService) {
        executorService.shutdown();
    }

    /**
     * Returns the tasks that were never started. For THREAD_SERVICE that list is empty, because a
     * SynchronousQueue never holds tasks.
     */
    public static List<Runnable> shutdownNow(ExecutorService executorService) {
        return executorService.shutdownNow();
    }

    public static <T> Future<T> submit(ExecutorService executorService,
            Callable<T> task) {
        return executorService.submit(task);
    }

    public static <T> Future<T> submit(ExecutorService executorService,
            Runnable task, T result) {
        return executorService.submit(task, result);
    }

    public static Future<?> submit(ExecutorService executorService,
            Runnable task) {
        return executorService.submit(task);
    }
    
    /**
     * Unlike submit, no Future is returned, so an exception thrown by command reaches the worker
     * thread instead of being stored.
     */
    public static void execute(ExecutorService executorService,
            Runnable command) {
        executorService.execute(command);
    }
}
