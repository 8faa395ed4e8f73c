/*
 * Pool of TextLayer objects for LayoutInterpolator, which resets each layer as it is released.
 */
package com.dalnera.layout.animation;

import com.dalnera.layout.export.ObjectPool;

class LayoutStateStore extends ObjectPool<TextLayer> {
    private static final Class<?> SELF_CLASS = LayoutStateStore.class;

    public LayoutStateStore() {
    }

    @Override
    public final boolean release(TextLayer state) {
        state.reset();
        return super.release(state);
    }

    @Override
    public final TextLayer acquire() {
        TextLayer state = (TextLayer) super.acquire();
        // An empty pool yields a new layer, so acquire never returns null.
        return state == null ? new TextLayer() : state;
    }
}
