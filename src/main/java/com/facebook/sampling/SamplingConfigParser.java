/*
 * Reads an outer JSON object whose "config" field holds a nested JSON object as a string, and
 * writes the resulting sampling rates into a ConfigEditor. Blacklisted names get -1, numeric
 * entries get their value, and object entries get their "*" value. When a checksum is expected,
 * parsing returns at the "checksum" field, and reaching the end without one throws
 * MissingChecksumException. Subclasses supply a Store through getStore.
 */
package com.facebook.sampling;

import android.util.JsonReader;
import android.util.JsonToken;

import com.facebook.config.store.ConfigEditor;
import com.facebook.config.store.Store;
import com.facebook.common.logging.FLog;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

/**
 * Utility class for parsing JSON sampling configs.
 * Note that the JSON sampling config may or may not include a checksum.
 */
public abstract class SamplingConfigParser {
  private static final String TAG = SamplingConfigParser.class.getSimpleName();
  private static final String VERSION = "v2";

  public static String getVersion() {
    return VERSION;
  }

  public abstract Store getStore();

  /**
   * @return the checksum when one is expected, or null otherwise.
   */
  public static String parseConfig(JsonReader reader, ConfigEditor log, boolean expectChecksum)
      throws IOException {
    // Stays null when no checksum is expected, which is then the return value.
    String checksum = null;

    while (reader.hasNext()) {
      String name = reader.nextName();

      // Fields after the checksum are never read; without expectChecksum a "checksum" field falls
      // to skipValue like any other unknown field.
      if (expectChecksum && "checksum".equals(name)) {
        checksum = reader.nextString();
        return checksum; // Assume checksum is the last field
      }

      if ("config".equals(name)) {
        String config = reader.nextString();
        // The nested config text is re-encoded to UTF-8 bytes and read by a second JsonReader.
        ByteArrayInputStream in = new ByteArrayInputStream(config.getBytes(Charset.forName("UTF8")));
        JsonReader configReader = new JsonReader(new InputStreamReader(in));

        // A nested value that is not an object stores an empty "_checksum", logs a warning and
        // moves on to the next outer field.
        if (configReader.peek() != JsonToken.BEGIN_OBJECT) {
          log.putString("_checksum", "");
          FLog.w(TAG, "Expected sampling config BEGIN_OBJECT but got config with value = %s",
              config);

          configReader.close();
          continue;
        }

        configReader.beginObject();
        while (configReader.hasNext()) {
          name = configReader.nextName();
          // The reserved key "blacklist" holds an array of names, and every other key is taken as
          // an event name with a rate.
          if ("blacklist".equals(name)) {
            parseBlacklist(configReader, log);
          } else {
            parseSamplingRate(configReader, log, name);
          }
        }

        configReader.close();
      } else {
        reader.skipValue();
      }
    }

    // Reaching here while expecting a checksum means the outer object ended without a "checksum"
    // field.
    if (expectChecksum) {
      throw new MissingChecksumException("JSON config is missing checksum.");
    }

    return checksum;
  }

  private static void parseBlacklist(JsonReader reader, ConfigEditor log)
      throws IOException {
    // Each listed name is stored with rate -1: ["a","b"] stores a=-1 and b=-1.
    reader.beginArray();
    while (reader.hasNext()) {
      // Blacklisted events get a sampling rate of -1.
      log.putInt(reader.nextString(), -1);
    }
    reader.endArray();
  }

  private static void parseSamplingRate(JsonReader reader, ConfigEditor log, String name)
      throws IOException {
    // "ev": 10 stores ev=10, and "ev": {"*": 5, "x": 2} stores ev=5 while skipping x.
    if (reader.peek() == JsonToken.NUMBER) {
      log.putInt(name, reader.nextInt());
    } else { // (JsonToken.BEGIN_OBJECT)
      reader.beginObject();
      // Ignore other keys except the default "*"
      while (reader.hasNext()) {
        if ("*".equals(reader.nextName())) {
          log.putInt(name, reader.nextInt());
        } else {
          reader.skipValue();
        }
      }
      reader.endObject();
    }
  }
}
