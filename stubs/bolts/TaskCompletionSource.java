/*
 * Stand-in for Bolts' TaskCompletionSource (a Parse/Facebook library, not served): the producer's
 * side of a task. Each call completes the task once and reports whether it did; later calls,
 * such as a loader delivering again, change nothing.
 */
package bolts;

public final class TaskCompletionSource<T> {
  public final Task<T> task = new Task<>();

  public boolean trySetError(Exception error) {
    return task.complete(null, error, false);
  }

  public boolean trySetResult(T result) {
    return task.complete(result, null, false);
  }

  /** The work gave no result. */
  public boolean trySetCancelled() {
    return task.complete(null, null, true);
  }
}
