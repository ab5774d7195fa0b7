package com.calroro.srt.common.cache.memcached.util;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Makes daemon threads named after the given prefix and a running number.
 */
public class NamedThreadFactory implements ThreadFactory {

	private final String namePrefix;
	private final AtomicInteger threadNumber = new AtomicInteger(1);

	public NamedThreadFactory(String namePrefix) {
		this.namePrefix = namePrefix;
	}

	public Thread newThread(Runnable runnable) {
		Thread thread = new Thread(runnable, namePrefix + "-" + threadNumber.getAndIncrement());
		thread.setDaemon(true);
		return thread;
	}
}
