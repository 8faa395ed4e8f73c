package com.dalnera.layout.layout;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns a LayoutSpec into its cells, in grid units: each cell span is {column, row, columns, rows}.
 */
public final class LayoutRects {

    public static List<Rect> fromSpec(LayoutSpec spec) {
        List<Rect> rects = new ArrayList<>();
        for (int[] span : spec.cellSpans) {
            rects.add(new Rect(span[0], span[1], span[0] + span[2], span[1] + span[3]));
        }
        return rects;
    }
}
