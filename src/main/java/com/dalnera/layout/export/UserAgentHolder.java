/*
 * Holds the user-agent string that LayoutHttpClientFactory builds lazily and caches.
 */
package com.dalnera.layout.export;

public final class UserAgentHolder {
    static String userAgent;
}
