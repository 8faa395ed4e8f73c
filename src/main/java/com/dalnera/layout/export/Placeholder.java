/*
 * Empty final class with no fields, methods or behavior.
 */
package com.dalnera.layout.export;

public final class Placeholder {
}
