/*
 * A recycler view holder that keeps the gallery item it currently shows, set by bind and cleared
 * by unbind.
 */
package com.dalnera.layout.gallery;

import android.view.View;

public class SelectionViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
    protected GalleryItem item;

    public SelectionViewHolder(View view) {
        super(view);
    }

    public void bind(GalleryItem item) {
        this.item = item;
    }

    public void unbind() {
        this.item = null;
    }
}
