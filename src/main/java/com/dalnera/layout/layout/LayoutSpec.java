package com.dalnera.layout.layout;

public final class LayoutSpec {
    public int[] columnWidths;
    public int[][] cellSpans;

    LayoutSpec(int[] columnWidths, int[][] cellSpans) {
        this.columnWidths = columnWidths;
        this.cellSpans = cellSpans;
    }
}
