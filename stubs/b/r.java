/*
 * Stand-in for Bolts' TaskCompletionSource (a Parse/Facebook library, not served): the producer's
 * side of a task (b). Each call completes the task once and reports whether it did; later calls,
 * such as a loader delivering again, change nothing.
 */
package b;

public final class r<T> {
  public final t<T> b = new t<>();

  /** setError */
  public boolean a(Exception error) {
    return b.complete(null, error, false);
  }

  /** setResult */
  public boolean resolve(T result) {
    return b.complete(result, null, false);
  }

  /** setCancelled: the work gave no result. */
  public boolean reject() {
    return b.complete(null, null, true);
  }
}
