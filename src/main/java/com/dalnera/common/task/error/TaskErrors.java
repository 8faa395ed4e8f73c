package com.dalnera.common.task.error;

/** Errors for tasks that end without a cause of their own, such as work given nothing to do. */
public final class TaskErrors {
  private TaskErrors() {
  }

  public static Exception createError() {
    return new IllegalArgumentException("task has no input");
  }
}
