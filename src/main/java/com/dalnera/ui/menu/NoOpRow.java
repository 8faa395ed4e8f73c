/*
 * Empty final class with no fields or methods, so instances hold no state.
 */
package com.dalnera.ui.menu;

public final class NoOpRow {
}
