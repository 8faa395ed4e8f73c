/*
 * Holds a grid size array and per-cell span arrays, stored without checks.
 */
package com.dalnera.layout.layout;

public final class LayoutSpec {
    public int[] gridSize;
    public int[][] cellSpans;

    LayoutSpec(int[] gridSize, int[][] cellSpans) {
        this.gridSize = gridSize;
        this.cellSpans = cellSpans;
    }
}
