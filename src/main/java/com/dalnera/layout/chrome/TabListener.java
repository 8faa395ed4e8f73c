/*
 * Receives the position of the tab the user selected in a strip.
 */
package com.dalnera.layout.chrome;

public interface TabListener {
  public void onTabSelected(int position);
}
