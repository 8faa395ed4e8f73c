/*
 * Stand-in for Bolts' Task (a Parse/Facebook library, not served): a result that completes once
 * (with a value, an error or cancelled). Continuations run whatever the outcome, on the thread
 * that completes the task, or at once if it has already completed.
 */
package b;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class t<T> {
  private boolean completed;
  private boolean cancelled;
  private T result;
  private Exception error;
  private List<Runnable> continuations = new ArrayList<>();

  t() {
  }

  /** create: a completion source and its task. */
  public static <T> r<T> b() {
    return new r<>();
  }

  /** A task already completed with no result. */
  public static <T> t<T> h() {
    r<T> source = new r<>();
    source.resolve(null);
    return source.b;
  }

  /** whenAll: completes once every task has; faulted if one faulted, else cancelled if one was. */
  public static t<Void> a(Collection<? extends t<?>> tasks) {
    r<Void> source = new r<>();
    if (tasks.isEmpty()) {
      source.resolve(null);
      return source.b;
    }
    AtomicInteger remaining = new AtomicInteger(tasks.size());
    List<Exception> errors = new ArrayList<>();
    boolean[] cancelled = new boolean[1];
    for (t<?> task : tasks) {
      task.then(() -> {
        synchronized (errors) {
          if (task.error != null) {
            errors.add(task.error);
          }
          cancelled[0] |= task.cancelled;
        }
        if (remaining.decrementAndGet() == 0) {
          if (!errors.isEmpty()) {
            source.a(errors.size() == 1 ? errors.get(0) : new Exception(errors.size() + " tasks failed"));
          } else if (cancelled[0]) {
            source.reject();
          } else {
            source.resolve(null);
          }
        }
      });
    }
    return source.b;
  }

  /** continueWith */
  public <R> t<R> a(i<T, R> continuation) {
    r<R> source = new r<>();
    then(() -> {
      try {
        source.resolve(continuation.a(this));
      } catch (Exception e) {
        source.a(e);
      }
    });
    return source.b;
  }

  /** continueWithTask: the returned task completes as the one the continuation gives (none: null). */
  public <R> t<R> b(i<T, t<R>> continuation) {
    r<R> source = new r<>();
    then(() -> {
      t<R> next;
      try {
        next = continuation.a(this);
      } catch (Exception e) {
        source.a(e);
        return;
      }
      if (next == null) {
        source.resolve(null);
      } else {
        next.then(() -> next.copyTo(source));
      }
    });
    return source.b;
  }

  /** continueWith, as LayoutActivity, LayoutView and LayoutPassListener call it. */
  public <R> t<R> c(i<T, R> continuation) {
    return a(continuation);
  }

  /** isCompleted with a result: neither faulted nor cancelled. */
  public synchronized boolean c() {
    return completed && !cancelled && error == null;
  }

  /** isCancelled */
  public synchronized boolean d() {
    return cancelled;
  }

  /** isFaulted */
  public synchronized boolean e() {
    return error != null;
  }

  /** getResult */
  public synchronized T f() {
    return result;
  }

  private void copyTo(r<T> source) {
    if (cancelled) {
      source.reject();
    } else if (error != null) {
      source.a(error);
    } else {
      source.resolve(result);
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
