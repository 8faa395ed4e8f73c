package com.facebook.sampling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.util.JsonReader;

import com.facebook.config.store.Config;
import com.facebook.config.store.Store;

import java.io.IOException;
import java.io.StringReader;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SamplingConfigParserTest {
  private static String parse(String json, Config config, boolean expectChecksum) throws IOException {
    JsonReader reader = new JsonReader(new StringReader(json));
    reader.beginObject();
    return SamplingConfigParser.parseConfig(reader, config, expectChecksum);
  }

  @Test
  public void parsesRatesAndBlacklistIntoTheSamplingPolicyConfig() throws IOException {
    Store store = new Store();
    Config config = new SamplingPolicy(store).config;
    String checksum = parse("{\"version\":2,"
        + "\"config\":\"{\\\"blacklist\\\":[\\\"spam\\\"],\\\"open\\\":10,\\\"share\\\":{\\\"*\\\":3,\\\"x\\\":1},\\\"like\\\":{\\\"x\\\":1,\\\"*\\\":4}}\","
        + "\"checksum\":\"abc\"}", config, true);

    assertEquals("abc", checksum);
    Map<String, Object> values = store.getConfig("analytics_sampling_policy").values;
    assertEquals(-1, values.get("spam"));
    assertEquals(10, values.get("open"));
    assertEquals(3, values.get("share"));
    assertEquals(4, values.get("like"));
    assertEquals(4, values.size());
  }

  @Test
  public void aConfigThatIsNotAnObjectClearsTheChecksum() throws IOException {
    Config config = new Config();
    assertNull(parse("{\"config\":\"[1]\"}", config, false));
    assertEquals("", config.values.get("_checksum"));
  }

  @Test(expected = MissingChecksumException.class)
  public void aMissingExpectedChecksumIsAnError() throws IOException {
    parse("{\"config\":\"{}\"}", new Config(), true);
  }
}
