package com.dalnera.common.network.http;

/** One call of a request: what to send, for whom, and how to abort it while it runs. */
public final class CallResult {
  public final Request request;
  public final Client client;
  private AbortHandler abortHandler;
  private boolean aborted;

  public CallResult(Request request, Client client) {
    this.request = request;
    this.client = client;
  }

  public final synchronized void setAbortHandler(AbortHandler abortHandler) {
    this.abortHandler = abortHandler;
    if (aborted) {
      abortHandler.abort();
    }
  }

  public final synchronized void abort() {
    aborted = true;
    if (abortHandler != null) {
      abortHandler.abort();
    }
  }
}
