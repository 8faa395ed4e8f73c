/*
 * Base type for named funnels, where equality and hashing depend only on the name.
 */
package com.facebook.funnel;

/**
 * This represents a funnel.
 */
public abstract class Funnel {

  public final String name;

  public final short nameHash;

  int timeoutSeconds = 600;

  public boolean enabled = true;

  public boolean persistent = false;

  protected Funnel(String name) {
    this.name = name;
    // The String hash is cut to 16 bits, so two different names can share a nameHash.
    this.nameHash = (short) this.name.hashCode();
  }

  public final Funnel resetTimeout() {
    // Restores the same 600-second value the field starts with.
    timeoutSeconds = 600;
    return this;
  }

  @Override
  public int hashCode() {
    return name.hashCode();
  }

  @Override
  public boolean equals(Object o) {
    return o != null && o instanceof Funnel && ((Funnel) o).name.equals(name);
  }
}
