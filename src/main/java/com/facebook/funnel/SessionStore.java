/*
 * Reads and writes sessions keyed by string; either call can fail with IOException.
 */
package com.facebook.funnel;

import java.io.IOException;
import java.util.Map;

public interface SessionStore {

  public Map<String, Session> loadSessions() throws IOException;

  public void saveSessions(Map<String, Session> sessions) throws IOException;
}
