package com.dalnera.layout;

final class PostLoadContinuation implements b.i<Void, Object> {
    final LayoutActivity activity;

    PostLoadContinuation(LayoutActivity layoutActivity) {
        this.activity = layoutActivity;
    }

    @Override
    public final Object a(b.t<Void> task) {
        this.activity.galleryLoader.selectAllFolder();
        this.activity.mediaSource.post(new RefreshEvent());
        return null;
    }
}
