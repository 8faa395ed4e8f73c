package com.dalnera.layout.gallery;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/** Makes the pool that decodes gallery thumbnails, a thread for each core. */
final class ExecutorFactory {
	static Executor newExecutor() {
		return Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());
	}
}
