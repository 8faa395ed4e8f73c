/*
 * Declares an empty public final class with no members.
 */
package com.dalnera.ui.listview;

public final class EmptyStatePlaceholder {
}
