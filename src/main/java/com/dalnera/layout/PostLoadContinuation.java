package com.dalnera.layout;

final class PostLoadContinuation implements bolts.Continuation<Void, Object> {
    final LayoutActivity activity;

    PostLoadContinuation(LayoutActivity layoutActivity) {
        this.activity = layoutActivity;
    }

    @Override
    public final Object then(bolts.Task<Void> task) {
        this.activity.galleryLoader.selectAllFolder();
        this.activity.mediaSource.post(new RefreshEvent());
        return null;
    }
}
