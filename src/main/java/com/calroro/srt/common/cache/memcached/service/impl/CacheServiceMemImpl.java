/*
 * Declares an empty public class with no fields or methods.
 */
package com.calroro.srt.common.cache.memcached.service.impl;

public class CacheServiceMemImpl  {
}
