/*
 * Stand-in for Bolts' Continuation (a Parse/Facebook library, not served): run on a finished task.
 */
package b;

public interface i<T, R> {
  R a(t<T> task);
}
