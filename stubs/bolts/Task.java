/*
 * Stand-in for Bolts' Task (a Parse/Facebook library, not served): a result that completes once
 * (with a value, an error or cancelled). Continuations run whatever the outcome, on the thread
 * that completes the task, or at once if it has already completed.
 */
package bolts;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class Task<T> {
  private boolean completed;
  private boolean cancelled;
  private T result;
  private Exception error;
  private List<Runnable> continuations = new ArrayList<>();

  Task() {
  }

  /** A completion source and its task. */
  public static <T> TaskCompletionSource<T> create() {
    return new TaskCompletionSource<>();
  }

  /** A task already completed with the given result. */
  public static <T> Task<T> forResult(T value) {
    TaskCompletionSource<T> source = new TaskCompletionSource<>();
    source.trySetResult(value);
    return source.task;
  }

  /** Completes once every task has; faulted if one faulted, else cancelled if one was. */
  public static Task<Void> whenAll(Collection<? extends Task<?>> tasks) {
    TaskCompletionSource<Void> source = new TaskCompletionSource<>();
    if (tasks.isEmpty()) {
      source.trySetResult(null);
      return source.task;
    }
    AtomicInteger remaining = new AtomicInteger(tasks.size());
    List<Exception> errors = new ArrayList<>();
    boolean[] cancelled = new boolean[1];
    for (Task<?> task : tasks) {
      task.then(() -> {
        synchronized (errors) {
          if (task.error != null) {
            errors.add(task.error);
          }
          cancelled[0] |= task.cancelled;
        }
        if (remaining.decrementAndGet() == 0) {
          if (!errors.isEmpty()) {
            source.trySetError(errors.size() == 1 ? errors.get(0) : new Exception(errors.size() + " tasks failed"));
          } else if (cancelled[0]) {
            source.trySetCancelled();
          } else {
            source.trySetResult(null);
          }
        }
      });
    }
    return source.task;
  }

  public <R> Task<R> continueWith(Continuation<T, R> continuation) {
    TaskCompletionSource<R> source = new TaskCompletionSource<>();
    then(() -> {
      try {
        source.trySetResult(continuation.then(this));
      } catch (Exception e) {
        source.trySetError(e);
      }
    });
    return source.task;
  }

  /** The returned task completes as the one the continuation gives (none: null). */
  public <R> Task<R> continueWithTask(Continuation<T, Task<R>> continuation) {
    TaskCompletionSource<R> source = new TaskCompletionSource<>();
    then(() -> {
      Task<R> next;
      try {
        next = continuation.then(this);
      } catch (Exception e) {
        source.trySetError(e);
        return;
      }
      if (next == null) {
        source.trySetResult(null);
      } else {
        next.then(() -> next.copyTo(source));
      }
    });
    return source.task;
  }

  /** Completed with a result: neither faulted nor cancelled. */
  public synchronized boolean isSuccessful() {
    return completed && !cancelled && error == null;
  }

  public synchronized boolean isCancelled() {
    return cancelled;
  }

  public synchronized boolean isFaulted() {
    return error != null;
  }

  public synchronized T getResult() {
    return result;
  }

  private void copyTo(TaskCompletionSource<T> source) {
    if (cancelled) {
      source.trySetCancelled();
    } else if (error != null) {
      source.trySetError(error);
    } else {
      source.trySetResult(result);
    }
  }

  private void then(Runnable continuation) {
    synchronized (this) {
      if (!completed) {
        continuations.add(continuation);
        return;
      }
    }
    continuation.run();
  }

  boolean complete(T result, Exception error, boolean cancelled) {
    List<Runnable> pending;
    synchronized (this) {
      if (completed) {
        return false;
      }
      completed = true;
      this.result = result;
      this.error = error;
      this.cancelled = cancelled;
      pending = continuations;
      continuations = null;
    }
    for (Runnable continuation : pending) {
      continuation.run();
    }
    return true;
  }
}
