/*
 * Enumerates four plain states with no fields or behavior attached.
 */
package com.dalnera.ui.listview;

public enum EmptyStateType {
    EMPTY,
    LOADING,
    ERROR,
    GONE
}
