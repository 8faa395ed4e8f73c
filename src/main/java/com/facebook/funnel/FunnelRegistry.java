/*
 * Resolves a Funnel from its name.
 */
package com.facebook.funnel;

public interface FunnelRegistry {

  Funnel getFunnel(String name);
}
