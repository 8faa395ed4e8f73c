package com.facebook.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.facebook.LoggingBehavior;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {
  @Test
  public void flushWritesTheBufferUnderTheSdkTagWithTokensMasked() {
    Logger.markAccessTokenRemoved("secret-token");
    Logger logger = new Logger(LoggingBehavior.DEVELOPER_ERRORS, "Request");
    logger.append("token=secret-token ");
    logger.appendKeyValue("id", 7);
    logger.flush();

    List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag("FacebookSDK.Request");
    assertEquals(1, items.size());
    assertEquals("token=ACCESS_TOKEN_REMOVED   id:\t7\n", items.get(0).msg);
  }

  @Test
  public void disabledBehaviourLogsNothing() {
    Logger.log(LoggingBehavior.INCLUDE_ACCESS_TOKENS, "Quiet", "hidden %s", "x");
    assertTrue(ShadowLog.getLogsForTag("FacebookSDK.Quiet").isEmpty());
  }

  @Test(expected = IllegalArgumentException.class)
  public void anEmptyTagIsRefused() {
    new Logger(LoggingBehavior.DEVELOPER_ERRORS, "");
  }
}
