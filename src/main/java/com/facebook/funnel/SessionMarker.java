/*
 * An empty interface used only as a type tag.
 */
package com.facebook.funnel;

public interface SessionMarker {
}
