/*
 * Stand-in for Bolts' Continuation (a Parse/Facebook library, not served): run on a finished task.
 */
package bolts;

public interface Continuation<T, R> {
  R then(Task<T> task);
}
