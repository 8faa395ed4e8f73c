/*
 * Empty final class with no fields or methods, so instances carry no state.
 */
package com.dalnera.ui.menu;

public final class DividerRow {
}
