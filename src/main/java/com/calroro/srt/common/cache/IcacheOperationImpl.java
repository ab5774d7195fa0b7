/*
 * Builds and serves Ehcache-backed caches as a Spring bean. afterPropertiesSet reads settings
 * through ConfigUtil, picks a disk directory, builds a primary CacheManager from a required config
 * and an optional extension one, and records every cache in a shared name map. Reads and writes
 * name a cache by type: the lookup tries the primary manager, then the extension manager, then a
 * default cache chosen at startup. Reads return null whenever the current request carries
 * refresh=true, so a request can bypass cached values while writes still land. destroy flushes
 * every recorded cache to disk and then shuts both managers down.
 */
package com.calroro.srt.common.cache;

import com.calroro.srt.common.struts.ActionDataHelper;
import com.calroro.srt.common.util.ConfigUtil;
import com.calroro.srt.common.util.PathUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.management.MBeanServer;

import net.sf.ehcache.Cache;
import net.sf.ehcache.CacheException;
import net.sf.ehcache.CacheManager;
import net.sf.ehcache.Ehcache;
import net.sf.ehcache.Element;
import net.sf.ehcache.management.ManagementService;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.util.ResourceUtils;

public class IcacheOperationImpl implements IcacheOperation, DisposableBean,InitializingBean {
	private static final Log LOG = LogFactory.getLog(IcacheOperationImpl.class);
	
	/**configurable*/
	private String cacheStorePath;

	/**configurable*/
	private String configsLocation;
	
	/**configurable*/
	private String extConfigsLocation;

	private static Ehcache defaultCache = null;
	
	/**
	 * Maps each cache name to its cache and is filled by assembleCacheInstance from both managers.
	 * The extension manager is read second, so a name it shares with the primary config replaces
	 * the primary's entry here, though getSpecialCache still checks the primary manager first.
	 */
	private final static Map<String, Ehcache> cacheContainer = new HashMap<String, Ehcache>();

	private static CacheManager defaultCacheManager;

	private static CacheManager extCacheManager;
	
	private String defaultCacheName;
	
	/**
	 * When true, startup deletes the whole cache directory before the managers are built.
	 */
	private boolean initDelCacheDir;
	
	public String getCache(String key, CacheTypeEnum type) {
		return getCache(key, type.getCacheType());
	}

	public CacheObject getCacheObject(String key, CacheTypeEnum type) {
		return getCacheObject(key, type.getCacheType());
	}

	public void putCache(String key, String cacheVal, CacheTypeEnum type) {
		putCache(key, cacheVal, type.getCacheType());
	}

	public void putCache(String key, CacheObject cacheObject, CacheTypeEnum type) {
		putCache(key, cacheObject, type.getCacheType());
	}

	/**
	 * Flushes every cache in cacheContainer, so the caches of both managers are written, not only
	 * the default one.
	 */
	@SuppressWarnings("unchecked")
	public void flushAllToDisk(){
		Iterator<Ehcache> it = cacheContainer.values().iterator();
		while(it.hasNext()){
			Ehcache c = it.next();
			c.flush();
		}		
		LOG.info("Flush all data in disk succeed from memory.");
	}
	
	/**
	 * Returns the stored value as text via String.valueOf, so a non-string object comes back in
	 * its toString form. Null means either a miss or a refresh request.
	 */
	public String getCache(String key, String type) {
		if(isUpdate()){
			return null;
		}
		Element element = null;
		Ehcache e = getSpecialCache(type);
		if((element=e.get(key))!=null){
			return String.valueOf(element.getObjectValue());
		}
		return null;
	}

	/**
	 * The stored value is cast to CacheObject, so a key written through the String putCache
	 * overload makes this throw ClassCastException.
	 */
	public CacheObject getCacheObject(String key, String type) {
		if(isUpdate()){
			return null;
		}
		Element element = null;
		Ehcache e = getSpecialCache(type);
		if((element=e.get(key))!=null){
			return (CacheObject)element.getObjectValue();
		}
		return null;
	}

	public void putCache(String key, String cacheVal, String type) {
		Ehcache e = getSpecialCache(type);
		Element element = new Element(key, cacheVal);
		e.put(element);
	}

	public void putCache(String key, CacheObject cacheObject, String type) {
        Ehcache e = getSpecialCache(type);
		Element element = new Element(key, cacheObject);
		e.put(element);
	}

	/**
	 * For a type name such as "orders" the order is the primary manager's cache, else the
	 * extension manager's, else defaultCache. A null type goes straight to defaultCache. If
	 * nothing matches and no default was found at startup, the result is null.
	 */
	private Ehcache getSpecialCache(String type) throws IllegalStateException {
		Ehcache e = null;
		if(type==null){
			return defaultCache;
		}else{
			e=defaultCacheManager.getEhcache(type);
			e=(e==null)?extCacheManager.getEhcache(type) : e;
			e=(e==null)?defaultCache : e;
		}				
		return e;
	}
	
	public CacheManager getCacheManager(){
		return defaultCacheManager;
	}
	
	public CacheManager getExtCacheManager(){
		return extCacheManager; 
	}

	/**
	 * Prints the first extension config path, the location count and all system properties, then
	 * sets and prints the disk-store property; it starts no cache.
	 */
	public static void main(String[] args) throws Throwable {
		String[] pathConfig = ConfigUtil.getStringArray("extConfigsLocation");
		List<String> locations = Arrays.asList(pathConfig);
		System.out.println(ResourceUtils.getFile(locations.get(0))
				.getAbsolutePath());
		System.out.println("size:" + locations.size());
		System.getProperties().list(System.out);

		System.setProperty("ehcache.disk.store.dir", System.getProperty("user.dir") + System.getProperty("file.separator") + "ownershipCache");
		System.out.println(System.getProperty("ehcache.disk.store.dir"));
	}

	@SuppressWarnings("deprecation")
	public void afterPropertiesSet() throws IOException, CacheException {
		this.cacheStorePath = ConfigUtil.getString("cacheStorePath");
		
		initDelCacheDir = ConfigUtil.getBoolean("initDelCacheDir");
		
		// Only the first entry is used; a null array or an empty first entry stops startup below
		// with IllegalArgumentException.
		String[] tempArr = ConfigUtil.getStringArray("configsLocation");
		this.configsLocation = null;
		
		if(tempArr !=null){
			this.configsLocation = tempArr[0];
		}
		
		if(StringUtils.isEmpty(this.configsLocation)){
			throw new IllegalArgumentException(
					"The ehcache config location must not be null");
		}

		this.extConfigsLocation = ConfigUtil.getString("extConfigsLocation");
		
		String diskPath = removeOldCacheFile();
		
		// Order matters. The primary step also points extCacheManager at the primary manager, so
		// it is not null when no extension config exists. The extension step, run second, then
		// replaces it.
		assembleCacheInstance(diskPath, configsLocation, false);
		assembleCacheInstance(diskPath, extConfigsLocation, true);
		
		MBeanServer mBeanServer = ManagementFactory.getPlatformMBeanServer();
		// Registers only cache statistics MBeans (the last flag), and only for the primary
		// manager.
		ManagementService.registerMBeans(defaultCacheManager, mBeanServer, false, false, false, true);
		
		LOG.info("initialized caceh manager.The cacah directory is:" + defaultCacheManager.getDiskStorePath());
		System.out.print("initialized caceh manager.The cacah directory is:" + defaultCacheManager.getDiskStorePath());
		
		// A configured defaultCacheName takes precedence. If it is empty or names no recorded
		// cache, the field value is tried, and defaultCache stays null when that misses too.
		String dfName = ConfigUtil.getString("defaultCacheName");
		if(StringUtils.isNotEmpty(dfName)){
			defaultCache = cacheContainer.get(dfName);
		}
		
		if(defaultCache==null){
			defaultCache = cacheContainer.get(defaultCacheName);
		}
	}

	/**
	 * The ehcache.disk.store.dir property is set just before each manager is built, so a config
	 * referring to it resolves to that manager's directory. The extension path has "ext" appended
	 * without a separator, e.g. /data/srtcommoncache becomes /data/srtcommoncacheext.
	 */
	@SuppressWarnings("deprecation")
	private void assembleCacheInstance(String diskPath, String configPath, boolean isExtension) throws CacheException,
			FileNotFoundException, IllegalStateException, ClassCastException {

		if(StringUtils.isEmpty(configPath)){
			return;
		}
		CacheManager tempCm = null;
		if(isExtension){
			createDirectory(diskPath+"ext");
			System.setProperty("ehcache.disk.store.dir", diskPath+"ext");
			extCacheManager = new CacheManager(ResourceUtils.getURL(configPath));
			tempCm = extCacheManager;
		}else{
			createDirectory(diskPath);
			System.setProperty("ehcache.disk.store.dir", diskPath);	
			// CacheManager.create builds or reuses Ehcache's singleton, while the extension
			// manager is kept as its own instance created with new.
			defaultCacheManager = CacheManager.create(ResourceUtils.getURL(configPath));
			tempCm = defaultCacheManager;
			extCacheManager = defaultCacheManager;	
		}		
		
		String[] cacheNames = tempCm.getCacheNames();
		for (int j = 0; j < cacheNames.length; j++) {
			String cacheName = cacheNames[j];
			Cache cache = tempCm.getCache(cacheName);
			cacheContainer.put(cacheName, cache);
		}
	}

	/**
	 * Creation failures are only logged, and startup continues regardless.
	 */
	private void createDirectory(String diskPath) {
		try {
			FileUtils.forceMkdir(new File(diskPath));
		} catch (IOException e) {
			LOG.error(e);
		}	
	}
	
	/**
	 * Uses cacheStorePath only if it is set and already exists, otherwise the
	 * PathUtils.getWebInfoPath result, and appends srtcommoncache. Deletion errors, including
	 * FileNotFoundException from forceDelete when the folder is absent, are logged and the path is
	 * still returned.
	 */
	private String removeOldCacheFile() {
		String diskPath = (!StringUtils.isEmpty(cacheStorePath) && new File(
				cacheStorePath).exists()) ? cacheStorePath : PathUtils
				.getWebInfoPath();
		diskPath += File.separator + "srtcommoncache";
		try {
			if(initDelCacheDir){
				FileUtils.forceDelete(new File(diskPath));
			    LOG.info("delete cache dir success:"+diskPath);
			}
		} catch (Exception e) {
			LOG.error(e);
		}

		return diskPath;
	}

	/**
	 * Flushing before shutdown writes in-memory entries to disk. Without an extension config, both
	 * fields hold the same manager.
	 */
	public void destroy() throws Exception {
		flushAllToDisk();
		defaultCacheManager.shutdown();
		extCacheManager.shutdown();
	}

	/**
	 * Empties every cache of both managers; any exception is logged and reported as false rather
	 * than thrown.
	 */
	public boolean physicalRemoveAllCache() {
		try {
			defaultCacheManager.clearAll();
			extCacheManager.clearAll();
			
			LOG.info("Clear all cache data at "+new Date());
			return true;
		} catch (Exception e) {
			LOG.info("Failured to clear all cache data at "+new Date(), e);
			return false;
		}		
	}

	/**
	 * Searches the primary manager, then the extension one. An unknown name leaves cache null; the
	 * resulting NullPointerException is caught and false is returned.
	 */
	public boolean physicalRemoveCache(String cacheType) {		
		try {
			Ehcache cache = defaultCacheManager.getEhcache(cacheType);
			if (cache == null) {
				cache = extCacheManager.getEhcache(cacheType);
			}
			cache.removeAll();
			LOG.info("Clear all cache data at "+new Date());
			return true;
		} catch (Exception e) {
			LOG.info("Failured to clear all cache data at "+new Date(), e);
			return false;
		}		
	}
	
	/**
	 * True when the current request has a refresh parameter, matched by name ignoring case, whose
	 * value is "true" in any case.
	 */
	private boolean isUpdate(){
		String refresh = ActionDataHelper.getReqParamsIgnoreCase("refresh");
		return "true".equalsIgnoreCase(refresh);
	}
}
