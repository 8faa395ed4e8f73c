/*
 * Worker-thread step that turns a network request, handed over by its fetch, into a decode job
 * built from the request's merged decode spec, storage key and screen density.
 */
package com.dalnera.common.imageloader;

import com.dalnera.common.cache.core.ClientRequestFactory;

final class DecodeTask implements Runnable {
    final ImageRequest request;

    DecodeTask(ImageRequest imageRequest) {
        this.request = imageRequest;
    }

    @Override
    public final void run() {
        NetworkDecodeJob job = new NetworkDecodeJob(this.request.loader.diskCache, this.request, this.request.source, ImageLoader.storageKey(this.request.source), this.request.accumulator, this.request.loader.decodeDensity, this.request.clientConfig.build());
        // Storing the client lets later setViewState calls change the live connection's mode
        // instead of the config, which has already been built.
        this.request.client = ClientRequestFactory.instance.create(job, job.client);
    }
}
