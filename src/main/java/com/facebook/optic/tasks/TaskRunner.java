package com.facebook.optic.tasks;

import com.facebook.optic.ResultCallback;
import com.facebook.optic.util.ThreadUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

/** Runs camera work on one thread, in the order it is submitted; callbacks get the result on the main thread. */
public final class TaskRunner
{
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private static final Map<FutureTask<?>, List<ResultCallback>> pending = new HashMap<>();

    public static void submit(final FutureTask<?> task, final ResultCallback callback) {
        synchronized (pending) {
            pending.put(task, new ArrayList<ResultCallback>());
        }
        attach(task, callback);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                task.run();
                final List<ResultCallback> callbacks;
                synchronized (pending) {
                    callbacks = pending.remove(task);
                }
                for (final ResultCallback cb : callbacks) {
                    deliver(task, cb);
                }
            }
        });
    }

    /** Adds a callback to a submitted task; it is called at once if the task is done already. */
    public static void attach(final FutureTask<?> task, final ResultCallback callback) {
        if (callback == null) {
            return;
        }
        synchronized (pending) {
            final List<ResultCallback> callbacks = pending.get(task);
            if (callbacks != null) {
                callbacks.add(callback);
                return;
            }
        }
        deliver(task, callback);
    }

    private static void deliver(final FutureTask<?> task, final ResultCallback callback) {
        ThreadUtil.post(new Runnable() {
            @Override
            public void run() {
                final Object result;
                try {
                    result = task.get();
                } catch (final ExecutionException e) {
                    final Throwable cause = e.getCause();
                    callback.onError(cause instanceof Exception ? (Exception) cause : new ExecutionException(cause));
                    return;
                } catch (final Exception e) {
                    callback.onError(e);
                    return;
                }
                callback.onSuccess(result);
            }
        });
    }
}
