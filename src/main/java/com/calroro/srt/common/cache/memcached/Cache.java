/*
 * Wraps a shared memcached client behind an Ehcache-style interface. Each key is turned into a
 * string and prefixed with the cache name, values are stored with an expiry taken from
 * liveSeconds, and reads rebuild an Element from the raw value. get and put require the status set
 * through changeStatus to be Status.STATUS_ALIVE. A registered or per-call CacheLoader fills
 * misses: single keys are loaded one at a time, while collections are first filtered with
 * keyExists and the missing keys are loaded in one loadAll call and written back. A lazily built
 * executor is offered to the package.
 */
package com.calroro.srt.common.cache.memcached;

import com.calroro.srt.common.cache.memcached.loader.CacheLoader;
import com.calroro.srt.common.cache.memcached.loader.CacheLoaderFactory;
import com.calroro.srt.common.cache.memcached.service.CacheService;
import com.calroro.srt.common.cache.memcached.service.impl.CacheServiceXMemClientImpl;
import com.calroro.srt.common.cache.memcached.util.NamedThreadFactory;
import com.calroro.srt.common.cache.memcached.util.VmUtils;
import com.calroro.srt.common.util.ConfigUtil;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A cache backed by memcached. Keys are stored prefixed with the cache name.
 */
public class Cache implements Ehcache {

    private static final Logger LOG = LoggerFactory.getLogger(Cache.class.getName());
    /**
     * Keep-alive for idle pool threads above the core size, in milliseconds as passed to
     * ThreadPoolExecutor.
     */
    private static final int EXECUTOR_KEEP_ALIVE_TIME = 60000;
    /**
     * Caps the pool at the processor count or 10, whichever is lower: 4 processors give 4, and 16
     * give 10.
     */
    private static final int EXECUTOR_MAXIMUM_POOL_SIZE = Math.min(10, Runtime.getRuntime().availableProcessors());
    private static final int EXECUTOR_CORE_POOL_SIZE = 1;
    private static final int DEFAULT_STORE_SECOND = Integer.valueOf(ConfigUtil.getString("memcached.defaut.store.second")).intValue();

    /**
     * Volatile so that the double-checked lazy creation in getExecutorService publishes a fully
     * built executor to other threads.
     */
    private volatile ExecutorService executorService;
    private String name;
    private Integer liveSeconds;
    private CacheLoaderFactory cacheLoaderFactory;
    /**
     * Loader used by load, by loadAll and as the fallback in the getWithLoader methods; null
     * disables loading.
     */
    private CacheLoader registeredCacheLoader;
    /**
     * Every instance shares the client returned by getInstance, so the name prefix from handleKey
     * is what keeps caches apart in memcached.
     */
    private CacheService memCache = CacheServiceXMemClientImpl.getInstance();
    /**
     * Starts null, so changeStatus must set it before get or put; otherwise checkStatus throws
     * NullPointerException.
     */
    private volatile Status status;


    public CacheLoader getRegisteredCacheLoader() {
        return registeredCacheLoader;
    }

    public CacheLoaderFactory getCacheLoaderFactory() {
        return cacheLoaderFactory;
    }

    public Integer getLiveSeconds() {
        return liveSeconds;
    }

    public String getName() {
        return name;
    }

    public void setRegisteredCacheLoader(CacheLoader cacheLoader) {
        this.registeredCacheLoader = cacheLoader;
    }

    public void setCacheLoaderFactory(CacheLoaderFactory cacheLoaderFactory) {
        this.cacheLoaderFactory = cacheLoaderFactory;
    }

    public void setLiveSeconds(Integer liveSeconds) {
        this.liveSeconds = liveSeconds; 
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * A miss returns null. A hit wraps the raw value with the caller's original key, not the
     * prefixed one.
     */
    public Element get(Object key)
            throws IllegalStateException {
        checkStatus();
        Object value = memCache.get(this.handleKey(key.toString()));
        if (value != null) {
            return new Element(key, value);
        }
        return null;
    }

    /**
     * Null elements, keys or values are dropped silently instead of being stored.
     */
    public void put(Element element) {
        checkStatus();

        if (element == null) {
            return;
        }

        if ((element.getKey() == null)
                || (element.getValue() == null)) {
            return;
        }
        int expiry = 0;
        
        // no live time configured: store without expiry
        if(liveSeconds == null || liveSeconds == 0){
        	expiry = 0;
        }else{
        	// A positive value is passed through as the expiry, e.g. liveSeconds 300 stores the
        	// entry for 300 seconds.
        	expiry = liveSeconds;
        }
        memCache.put(this.handleKey(element.getKey().toString()), element.getValue(), expiry);
    }
    
    /**
     * Plain concatenation with no separator: name "user" and key "42" give "user42".
     */
    private String handleKey(String key){
    	return this.getName() + key;
    }

    /**
     * Unlike get and put, removal does not check status; the result is whatever the client's
     * delete reports.
     */
    public boolean remove(Object key) throws IllegalStateException {
    	return memCache.delete(this.handleKey(key.toString()));
    }

    /**
     * Loads the value for the key with the registered loader and puts it
     * into the cache. Does nothing if no loader is registered.
     * 
     * @param key
     * @throws CacheException
     */
    public void load(Object key) throws CacheException {

        if (registeredCacheLoader == null) {
            LOG.debug("The CacheLoader is null. Returning.");
            return;
        }
        // A null load result leaves the cache untouched, so the key stays a miss.
        Object value = registeredCacheLoader.load(key);
        Element tempElement = null;
        if (value != null) {
            tempElement = new Element(key, value);
            put(tempElement);
        }
    }

    /**
     * Loads the keys that are not yet cached with the registered loader and
     * puts the results into the cache. Errors are logged, not thrown.
     * 
     * @param keys
     * @param argument
     * @throws CacheException
     */
    public void loadAll(Collection keys, Object argument) throws CacheException {

        if (registeredCacheLoader == null) {
            LOG.debug("The CacheLoader is null. Returning.");
            return;
        }
        if (keys == null) {
            return;
        }
        try {
            // Keys already present are skipped. This costs one keyExists round trip per key before
            // the single bulk load.
            Set<Object> nonLoadedKeys = new HashSet<Object>();

            for (Object key : keys) {
                if (!isKeyInCache(key)) {
                    nonLoadedKeys.add(key);
                }
            }

            Map itemMap = loadWithRegisteredLoaders(argument, nonLoadedKeys);

            for (Object key : itemMap.keySet()) {
                put(new Element(key, itemMap.get(key)));
            }

        } catch (Throwable e) {
            if (LOG.isErrorEnabled()) {
                LOG.error("Problem during load. Load will not be completed. Cause was " + e.getCause(), e);
            }
        }
    }

    /**
     * Gets the element. If it is not cached, loads it with the specific loader,
     * or with the registered loader when no specific loader is given, and
     * puts the loaded value into the cache.
     * 
     * @param key
     * @param specificLoader
     * @param loaderArgument
     * @return
     */
    public Element getWithLoader(Object key, CacheLoader specificLoader, Object loaderArgument) {

    	// Time is logged only on the load path, because a cache hit returns before the log line.
    	long startTime = System.currentTimeMillis();
    	
        Element element;
        element = get(key);
        if (element != null) {
            return element;
        }

        if ((registeredCacheLoader == null) && (specificLoader == null)) {
            return null;
        }

        Object value = null; 
        // A specific loader takes precedence over the registered one, and a null argument selects
        // the one-argument load overload.
        if (specificLoader == null) {
            if (registeredCacheLoader == null) {
                return null;
            }
            value = loadWithRegisteredLoaders(loaderArgument, key);
        } else {
            if (loaderArgument == null) {
                value = specificLoader.load(key);
            } else {
                value = specificLoader.load(key, loaderArgument);
            }
        }

        if (value != null) {
            put(new Element(key, value));
        }
        element = null;
        if (value != null) {
            element = new Element(key, value);
            put(element);
        }

		LOG.info(">>>>cache getWithLoader: "+(System.currentTimeMillis()-startTime));

        return element;
    }

    /**
     * Every requested key appears in the result, mapped to null when neither the cache nor the
     * loader supplies a value. For example, keys a and b, with a cached as x and the loader
     * returning b as y, give {a=x, b=y}.
     */
    public Map getAllWithLoader(Collection keys, Object loaderArgument) throws CacheException {
        if (keys == null) {
            return new HashMap(0);
        }
        Map<Object, Object> map = new HashMap<Object, Object>(keys.size());
        Set<Object> nonLoadedKeys = new HashSet<Object>();
        if (registeredCacheLoader != null) {
        	Element element;
            Object key = null;
            try {
            	map = new HashMap<Object, Object>(keys.size());            	
                for (Object key1 : keys) {
                    key = key1;
                    // A key can expire between keyExists and get, which is why a present key may
                    // still map to null.
                    if (isKeyInCache(key)) {
                    	element = get(key);
                        if (element != null) {
                            map.put(key, element.getObjectValue());
                        } else {
                            map.put(key, null);
                        }
                    } else {
                        nonLoadedKeys.add(key);
                    }
                }
                Map mapLoad = loadWithRegisteredLoaders(loaderArgument, nonLoadedKeys);
                for (Object keyLoad : mapLoad.keySet()) {
                    put(new Element(keyLoad, mapLoad.get(keyLoad)));
                }
                // Loaded keys are read back from memcached rather than taken from the loader's
                // map, so the result reflects what was actually stored. A key the loader omitted
                // maps to null.
                for (Object missingKey : nonLoadedKeys) {
                    key = missingKey;
                    element = get(key);
                    if (element != null) {
                        map.put(key, element.getObjectValue());
                    } else {
                        map.put(key, null);
                    }
                }
                return map;
            } catch (Exception e) {
                throw new CacheException(e.getMessage() + " for key " + key, e);
            }
        } else {
        	Element element;
            for (Object key : keys) {
                element = get(key);
                if (element != null) {
                    map.put(key, element.getObjectValue());
                } else {
                    map.put(key, null);
                }
            }
        }
        return map;
    }

    public void changeStatus(Status status) {
    	this.status = status;
    }
    
    private void checkStatus() throws IllegalStateException {
        if (!status.equals(Status.STATUS_ALIVE)) {
            throw new IllegalStateException("The  Cache is not alive.");
        }
    }

    /**
     * Asks memcached directly with the prefixed key and does not check status.
     */
    public boolean isKeyInCache(Object key) {
        return memCache.keyExists(this.handleKey(key.toString()));
    }

    /**
     * Requires a registered loader; callers check for null before calling.
     */
    private Object loadWithRegisteredLoaders(Object loaderArgument, Object key) throws CacheException {
        Object value = null;
        
        if (loaderArgument == null) {
            value = registeredCacheLoader.load(key);
        } else {
            value = registeredCacheLoader.load(key, loaderArgument);
        }
        return value;
    }

    /**
     * Returns an empty map when no loader is registered or no keys are missing, and treats a null
     * loadAll result as empty, so callers iterate without null checks.
     */
    Map loadWithRegisteredLoaders(Object loaderArgument, Set<Object> nonLoadedKeys) {
        Map result = new HashMap();
        if (this.registeredCacheLoader != null) {
            if (nonLoadedKeys.isEmpty()) {
                return result;
            }
            Map resultForThisCacheLoader = null;
            if (loaderArgument == null) {
                resultForThisCacheLoader = registeredCacheLoader.loadAll(nonLoadedKeys);
            } else {
                resultForThisCacheLoader = registeredCacheLoader.loadAll(nonLoadedKeys, loaderArgument);
            }
            if (resultForThisCacheLoader != null) {
                result.putAll(resultForThisCacheLoader);
            }
        }
        return result;
    }

    /**
     * Same as remove; there is no separate quiet path.
     */
    @Override
    public boolean removeQuiet(Object key) throws IllegalStateException {
    	return remove(key);
    }

    @Override
    public List getKeys() throws IllegalStateException,
    		CacheException {
    	return null;
    }

    @Override
    public void removeAll() throws IllegalStateException,
    		CacheException {
    }
    
    
    /**
     * Double-checked locking: the unlocked read avoids synchronization once the executor is built,
     * and the re-check under the lock stops two threads from each creating one.
     */
    ExecutorService getExecutorService() {
        if (executorService == null) {
            synchronized (this) {
            	if (executorService != null) {
            		return executorService;
            	}
            	// Under Google App Engine the executor runs each task inline on the calling thread
            	// and reports itself as never shut down.
            	if (VmUtils.isInGoogleAppEngine()) {
            		executorService = new AbstractExecutorService() {
    					@Override
    					public void execute(Runnable command) {
    						command.run();
    					}
    					
    					@Override
    					public boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
    						return true;
    					}
    					
    					@Override
    					public boolean isTerminated() {
    						return isShutdown();
    					}
    					
    					@Override
    					public boolean isShutdown() {
    						return false;
    					}
    					
    					@Override
    					public List<Runnable> shutdownNow() {
    						return Collections.emptyList();
    					}
    					
    					@Override
    					public void shutdown() {
    					}
    				};
            	}
            	else {            		
            	    // With an unbounded LinkedBlockingQueue, ThreadPoolExecutor queues tasks
            	    // rather than starting threads beyond the single core thread, so the larger
            	    // maximum is not reached.
            	    executorService = new ThreadPoolExecutor(
    	            		EXECUTOR_CORE_POOL_SIZE,
    	            		EXECUTOR_MAXIMUM_POOL_SIZE, 
    	            		EXECUTOR_KEEP_ALIVE_TIME, TimeUnit.MILLISECONDS,
    	                    new LinkedBlockingQueue<Runnable>(), 
                            new NamedThreadFactory("Cache Executor Service"));
            	}
            }
        }
        return executorService;
    }
}
