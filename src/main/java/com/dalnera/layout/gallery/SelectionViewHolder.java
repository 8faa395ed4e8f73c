package com.dalnera.layout.gallery;

import android.view.View;

public class SelectionViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
    protected GalleryItem listener;

    public SelectionViewHolder(View view) {
        super(view);
    }

    public void setListener(GalleryItem listener) {
        this.listener = listener;
    }

    public void clearListener() {
        this.listener = null;
    }
}
