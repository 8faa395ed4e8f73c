package com.facebook.rti.common.util.base;

/**
 * A value or nothing.
 */
public final class Result<T> {
  private static final Result<Object> EMPTY = new Result<Object>(null);

  private final T value;

  private Result(T value) {
    this.value = value;
  }

  public static <T> Result<T> of(T value) {
    return new Result<T>(Preconditions.checkNotNull(value));
  }

  @SuppressWarnings("unchecked")
  public static <T> Result<T> empty() {
    return (Result<T>) EMPTY;
  }

  public boolean hasValue() {
    return value != null;
  }

  public T getValue() {
    Preconditions.checkState(value != null);
    return value;
  }
}
