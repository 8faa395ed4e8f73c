/*
 * Direction of a touch gesture: horizontal, vertical, or neither.
 */
package com.dalnera.layout.export;

public enum Axis {
	X,
	Y,
	NONE
}
