package com.dalnera.common.imageloader;

import com.dalnera.common.executor.builder.ExecutorBuilder;

import java.util.concurrent.Executor;

final class ImageExecutors {
    static final Executor executor;

    static {
        ExecutorBuilder builder = ExecutorBuilder.newBuilder();
        builder.name = ImageExecutors.class.getName();
        executor = builder.build();
    }
}
