package com.dalnera.layout.layout;

import java.util.ArrayList;
import java.util.List;

/**
 * The layouts offered for a number of photos: the one the user last modified in the editor first,
 * if any, then the catalog's grids for that count.
 */
public final class LayoutUtils {

    private static LayoutConfig modifiedLayout;

    /** Grids for 1 to 9 photos: {columns, rows} and one {column, row, columns, rows} per photo. */
    private static final LayoutSpec[][] CATALOG = {
        {
            spec(1, 1, 0, 0, 1, 1),
        }, {
            spec(2, 1, 0, 0, 1, 1, 1, 0, 1, 1),
            spec(1, 2, 0, 0, 1, 1, 0, 1, 1, 1),
        }, {
            spec(2, 2, 0, 0, 1, 2, 1, 0, 1, 1, 1, 1, 1, 1),
            spec(2, 2, 0, 0, 2, 1, 0, 1, 1, 1, 1, 1, 1, 1),
            spec(3, 1, 0, 0, 1, 1, 1, 0, 1, 1, 2, 0, 1, 1),
            spec(1, 3, 0, 0, 1, 1, 0, 1, 1, 1, 0, 2, 1, 1),
            spec(2, 2, 0, 0, 1, 1, 0, 1, 1, 1, 1, 0, 1, 2),
            spec(2, 2, 0, 0, 1, 1, 1, 0, 1, 1, 0, 1, 2, 1),
        }, {
            spec(2, 2, 0, 0, 1, 1, 1, 0, 1, 1, 0, 1, 1, 1, 1, 1, 1, 1),
            spec(3, 3, 0, 0, 2, 3, 2, 0, 1, 1, 2, 1, 1, 1, 2, 2, 1, 1),
            spec(3, 3, 0, 0, 3, 2, 0, 2, 1, 1, 1, 2, 1, 1, 2, 2, 1, 1),
            spec(4, 1, 0, 0, 1, 1, 1, 0, 1, 1, 2, 0, 1, 1, 3, 0, 1, 1),
            spec(1, 4, 0, 0, 1, 1, 0, 1, 1, 1, 0, 2, 1, 1, 0, 3, 1, 1),
        }, {
            spec(6, 2, 0, 0, 3, 1, 3, 0, 3, 1, 0, 1, 2, 1, 2, 1, 2, 1, 4, 1, 2, 1),
            spec(6, 2, 0, 0, 2, 1, 2, 0, 2, 1, 4, 0, 2, 1, 0, 1, 3, 1, 3, 1, 3, 1),
            spec(4, 2, 0, 0, 2, 2, 2, 0, 1, 1, 3, 0, 1, 1, 2, 1, 1, 1, 3, 1, 1, 1),
            spec(4, 3, 0, 0, 4, 2, 0, 2, 1, 1, 1, 2, 1, 1, 2, 2, 1, 1, 3, 2, 1, 1),
            spec(2, 6, 0, 0, 1, 3, 0, 3, 1, 3, 1, 0, 1, 2, 1, 2, 1, 2, 1, 4, 1, 2),
        }, {
            spec(3, 2, 0, 0, 1, 1, 1, 0, 1, 1, 2, 0, 1, 1, 0, 1, 1, 1, 1, 1, 1, 1, 2, 1, 1, 1),
            spec(2, 3, 0, 0, 1, 1, 1, 0, 1, 1, 0, 1, 1, 1, 1, 1, 1, 1, 0, 2, 1, 1, 1, 2, 1, 1),
            spec(3, 3, 0, 0, 2, 2, 2, 0, 1, 1, 2, 1, 1, 1, 0, 2, 1, 1, 1, 2, 1, 1, 2, 2, 1, 1),
            spec(4, 2, 0, 0, 2, 1, 2, 0, 2, 1, 0, 1, 1, 1, 1, 1, 1, 1, 2, 1, 1, 1, 3, 1, 1, 1),
        }, {
            spec(12, 2, 0, 0, 4, 1, 4, 0, 4, 1, 8, 0, 4, 1, 0, 1, 3, 1, 3, 1, 3, 1, 6, 1, 3, 1, 9, 1, 3, 1),
            spec(12, 2, 0, 0, 3, 1, 3, 0, 3, 1, 6, 0, 3, 1, 9, 0, 3, 1, 0, 1, 4, 1, 4, 1, 4, 1, 8, 1, 4, 1),
            spec(3, 3, 0, 0, 1, 1, 1, 0, 1, 1, 2, 0, 1, 1, 0, 1, 3, 1, 0, 2, 1, 1, 1, 2, 1, 1, 2, 2, 1, 1),
        }, {
            spec(4, 2, 0, 0, 1, 1, 1, 0, 1, 1, 2, 0, 1, 1, 3, 0, 1, 1,
                    0, 1, 1, 1, 1, 1, 1, 1, 2, 1, 1, 1, 3, 1, 1, 1),
            spec(2, 4, 0, 0, 1, 1, 1, 0, 1, 1, 0, 1, 1, 1, 1, 1, 1, 1,
                    0, 2, 1, 1, 1, 2, 1, 1, 0, 3, 1, 1, 1, 3, 1, 1),
            spec(3, 3, 0, 0, 2, 1, 2, 0, 1, 1, 0, 1, 1, 1, 1, 1, 1, 1,
                    2, 1, 1, 1, 0, 2, 1, 1, 1, 2, 1, 1, 2, 2, 1, 1),
        }, {
            spec(3, 3, 0, 0, 1, 1, 1, 0, 1, 1, 2, 0, 1, 1, 0, 1, 1, 1, 1, 1, 1, 1,
                    2, 1, 1, 1, 0, 2, 1, 1, 1, 2, 1, 1, 2, 2, 1, 1),
        },
    };

    private static LayoutSpec spec(int columns, int rows, int... spans) {
        int[][] cellSpans = new int[spans.length / 4][];
        for (int i = 0; i < cellSpans.length; i++) {
            cellSpans[i] = new int[] {spans[4 * i], spans[4 * i + 1], spans[4 * i + 2], spans[4 * i + 3]};
        }
        return new LayoutSpec(new int[] {columns, rows}, cellSpans);
    }

    /** Forgets the layout the user modified. */
    public static void reset() {
        modifiedLayout = null;
    }

    public static void setModifiedLayout(LayoutConfig layout) {
        modifiedLayout = layout;
    }

    public static boolean hasModifiedLayout() {
        return modifiedLayout != null;
    }

    /** The layouts for {@code count} photos (at most 9 are laid out), the modified one first. */
    public static List<LayoutConfig> getLayouts(int count) {
        List<LayoutConfig> layouts = new ArrayList<>();
        if (count < 1) {
            return layouts;
        }
        if (modifiedLayout != null) {
            layouts.add(modifiedLayout);
        }
        for (LayoutSpec spec : CATALOG[Math.min(count, CATALOG.length) - 1]) {
            layouts.add(new LayoutConfig(spec));
        }
        return layouts;
    }
}
