package com.calroro.srt.common.cache.memcached.factory;

import com.calroro.srt.common.util.ConfigUtil;

import java.io.IOException;

import net.rubyeye.xmemcached.MemcachedClient;
import net.rubyeye.xmemcached.XMemcachedClientBuilder;
import net.rubyeye.xmemcached.utils.AddrUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Builds the one xmemcached client shared by the cache layer, from the memcached.servers setting
 * ("host:port host:port").
 */
public final class XmemcachedFactory {

	private static final Logger LOG = LoggerFactory.getLogger(XmemcachedFactory.class);

	/**
	 * Operation timeout in milliseconds.
	 */
	public static final long OP_TIME_OUT = ConfigUtil.getInt("memcached.op.timeout");

	/**
	 * Expiry in seconds for entries stored without one.
	 */
	public static final int STORE_LIVE_TIME_OUT = ConfigUtil.getInt("memcached.defaut.store.second");

	private static MemcachedClient memcachedClient;

	private XmemcachedFactory() {
	}

	public static synchronized MemcachedClient getMemcachedClient() {
		if (memcachedClient == null) {
			XMemcachedClientBuilder builder = new XMemcachedClientBuilder(
					AddrUtil.getAddresses(ConfigUtil.getString("memcached.servers")));
			builder.setOpTimeout(OP_TIME_OUT);
			try {
				memcachedClient = builder.build();
			} catch (IOException e) {
				LOG.error("Unable to build the memcached client", e);
			}
		}
		return memcachedClient;
	}
}
