/*
 * Converts the integer grid rects of a LayoutSpec into RectF cells measured as fractions of the
 * grid, so the range 0..1 spans the whole canvas on each axis. The second constructor reuses a
 * template's spec with a caller-supplied rect list. It accepts that list only when its length
 * matches the spec's rect count, and it marks the result as copied.
 */
package com.dalnera.layout.layout;

import android.graphics.Rect;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * This class holds a specific layout configuration. It wraps a LayoutSpec and defines the
 * rects for each entry within it.
 */
public final class LayoutConfig {
    LayoutSpec config;
    final List<RectF> rects = new ArrayList<>();

    public final boolean copied;

    public LayoutConfig(LayoutSpec config) {
        this.config = config;
        buildRects();
        copied = false;
    }

    public LayoutConfig(LayoutConfig template, List<RectF> newRects) {
        // Only the count is compared. For example, a spec with four rects rejects a list of three,
        // while a list of four is accepted whatever its values are.
        if (newRects.size() != LayoutRects.fromSpec(template.config).size()) {
            throw new RuntimeException("Source layout config is incompatible with rect list, size mismatch.");
        }
        this.config = template.config;

        // Copy over the new rects
        this.rects.clear();
        this.rects.addAll(newRects);

        this.copied = true;
    }

    private void buildRects() {
        rects.clear();

        List<Rect> specRects = LayoutRects.fromSpec(config);

        for (Rect rect : specRects) {
            // Each grid coordinate is divided by its axis's grid size. With three columns, a rect
            // spanning columns 1 to 3 gets left 1/3 ≈ 0.333 and right 3/3 = 1.0.
            RectF scaledRect = new RectF(
                    ((float) rect.left) / config.gridSize[0],
                    ((float) rect.top) / config.gridSize[1],
                    ((float) rect.right) / config.gridSize[0],
                    ((float) rect.bottom) / config.gridSize[1]);
            rects.add(scaledRect);
        }
    }
}
