/*
 * Immutable width-and-height pair with value equality, so two instances with the same sizes
 * compare and hash alike.
 */
package com.dalnera.layout.export;

public final class Dimensions {
    public final int width;
    public final int height;

    public Dimensions(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public final boolean equals(Object other) {
        if (other == null) {
            return false;
        }

        if (this == other) {
            return true;
        }

        if (!(other instanceof Dimensions)) {
            return false;
        }

        Dimensions rhs = (Dimensions) other;

        return (this.width == rhs.width
                && this.height == rhs.height);
    }

    @Override
    public final String toString() {
        // Formats as width, "x", height; for example 640x480.
        return "" + this.width + "x" + this.height;
    }

    @Override
    public final int hashCode() {
        // Rotates width by 16 bits before the XOR, so swapped sizes hash differently: 1x2 gives 2
        // ^ 65536 = 65538, while 2x1 gives 1 ^ 131072 = 131073.
        return this.height ^ (this.width << 16 | this.width >>> 16);
    }
}
