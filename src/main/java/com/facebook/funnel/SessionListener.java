/*
 * Callback with a single method that receives a Session.
 */
package com.facebook.funnel;

public interface SessionListener {

  public void onSession(Session session);
}
