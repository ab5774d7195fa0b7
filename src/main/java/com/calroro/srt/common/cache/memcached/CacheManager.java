package com.calroro.srt.common.cache.memcached;

import com.calroro.srt.common.cache.memcached.loader.CacheLoader;
import com.calroro.srt.common.cache.memcached.loader.CacheLoaderFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.dom4j.Document;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Ehcache CacheManager. It functions as a read-only legacy for getting cache configurations from the config xml file
 * in runtime.
 * 
 */
public class CacheManager {
	/**
	 * Classpath resource read by the no-argument constructor, and therefore by create() and
	 * getInstance().
	 */
	private static String configFile = "ehcache.xml";
	/**
	 * Both XPath expressions are absolute, so the document root must be an ehcache element. With
	 * any other root, init finds no caches and no default cache, yet still marks the manager
	 * alive.
	 */
	private String default_cache_node = "/ehcache/defaultCache";
	private String cache_node = "/ehcache/cache";

	private static final Logger LOG = LoggerFactory.getLogger(CacheManager.class);
	protected Status status;
	/**
	 * Keyed by each cache's name attribute and filled only during init. The default cache is kept
	 * apart, so it never shows up in getCacheNames or clearAll.
	 */
	private final ConcurrentMap<String, Ehcache> ehcaches = new ConcurrentHashMap<String, Ehcache>();
	private  Ehcache defaultCache;

	/**
	 * Volatile so that the unlocked check in the create methods sees a fully constructed instance.
	 */
	private static volatile CacheManager singleton;

	/**
	 * An factory method to create a CacheManager with defaults. The classpath resource ehcache.xml is used as the
	 * configuration.
	 * <p>
	 * This method can be called in a second thread while creation is underway in another thread. If the CacheManager is
	 * not yet created the call will block. It will return with the new CacheManager after it has been created in the
	 * first thread and requested on the second.
	 */
	public static CacheManager create() throws CacheException {
		// Fast path without locking. Whichever create overload runs first fixes the configuration.
		// Later calls get that instance and ignore their argument, so a stream passed then is
		// neither read nor closed.
		if (singleton != null) {
			return singleton;
		}
		synchronized (CacheManager.class) {
			// Checked again under the lock because another thread may have created the instance
			// between the first check and taking the lock.
			if (singleton == null) {
				LOG.debug("Creating new CacheManager with default config");
				singleton = new CacheManager();
			} else {
				LOG.debug("Attempting to create an existing singleton. " + "Existing singleton returned.");
			}
			return singleton;
		}
	}

	public static CacheManager getInstance() throws CacheException {
		return CacheManager.create();
	}

	/**
	 * A factory method to create a CacheManager from an InputStream
	 * <p>
	 * This method can be called in a second thread while creation is underway in another thread. If the CacheManager is
	 * not yet created the call will block. It will return with the new CacheManager after it has been created in the
	 * first thread and requested on the second.
	 * 
	 * @param inputStream
	 *            InputStream for the configuration file
	 * @throws CacheException
	 */
	public static CacheManager create(InputStream inputStream) throws CacheException {
		if (singleton != null) {
			return singleton;
		}
		synchronized (CacheManager.class) {
			if (singleton == null) {
				LOG.debug("Creating new CacheManager with InputStream");
				singleton = new CacheManager(inputStream);
			}
			return singleton;
		}
	}

	/**
	 * An factory method to create a CacheManager with a configuration file specified. The configuration file should be a
	 * resource in the classpath.
	 * <p>
	 * This method can be called in a second thread while creation is underway in another thread. If the CacheManager is
	 * not yet created the call will block. It will return with the new CacheManager after it has been created in the
	 * first thread and requested on the second.
	 */
	public static CacheManager create(String configurationFileName) throws CacheException {
		if (singleton != null) {
			return singleton;
		}
		synchronized (CacheManager.class) {
			if (singleton == null) {
				LOG.debug("Creating new CacheManager with config file: {}", configurationFileName);
				singleton = new CacheManager(configurationFileName);
			}
			return singleton;
		}
	}

	/**
	 * An factory method to create a CacheManager from an URL
	 * <p>
	 * This method can be called in a second thread while creation is underway in another thread. If the CacheManager is
	 * not yet created the call will block. It will return with the new CacheManager after it has been created in the
	 * first thread and requested on the second.
	 * 
	 * @param configurationFileURL
	 *            an URL to the configuration file to use
	 * @throws CacheException
	 */
	public static CacheManager create(URL configurationFileURL) throws CacheException {
		if (singleton != null) {
			return singleton;
		}
		synchronized (CacheManager.class) {
			if (singleton == null) {
				LOG.debug("Creating new CacheManager with config URL: {}", configurationFileURL);
				singleton = new CacheManager(configurationFileURL);
			}
			return singleton;
		}
	}

	/**
	 * A constructor for CacheManager, which uses the classpath resource ehcache.xml as configuration.
	 * 
	 * @throws CacheException
	 */
	public CacheManager() throws CacheException {
		status = Status.STATUS_UNINITIALISED;

		init(configFile, null);
	}

	/**
	 * A constructor for CacheManager, which takes the name of a configuration file in the classpath.
	 * 
	 * @param configurationFileName
	 *            the classpath resource to use for configuration
	 * @throws CacheException
	 */
	public CacheManager(String configurationFileName) throws CacheException {
		status = Status.STATUS_UNINITIALISED;

		init(configurationFileName, null);
	}

	/**
	 * A constructor for CacheManager, which reads the configuration from the given stream and closes it afterwards.
	 * 
	 * @throws CacheException
	 */
	public CacheManager(InputStream configurationInputStream) throws CacheException {
		status = Status.STATUS_UNINITIALISED;

		init(null, configurationInputStream);
	}

	/**
	 * A constructor for CacheManager. Use it like this: <code>
	 * URL url = Thread.currentThread().getContextClassLoader().getResource("/anothername.xml");
	 * CacheManager manager = new CacheManager(url);
	 * </code>
	 * <p>
	 * This constructor can be used to pass in a configuration file from the classpath or any arbitrary location in the
	 * file system. The above example loads a configuration file from the classpath.
	 * 
	 * @param configurationURL
	 *            an URL to the configuration file to use
	 * @throws CacheException
	 */
	public CacheManager(URL configurationURL) throws CacheException {
		status = Status.STATUS_UNINITIALISED;

		InputStream input = null;
		try {
			// A null URL or a failed open lands in the catch below and is rethrown as a
			// CacheException naming the URL. Exceptions inside init are logged there and do not
			// reach this catch.
			input = configurationURL.openStream();
			this.init(null, input);
		} catch (Exception e) {
			throw new CacheException("Error configuring from " + configurationURL + "."
					+ " Initial cause was " + e.getMessage(), e);
		} finally {
			try {
				if (input != null)
					input.close();
			} catch (IOException e) {
				this.LOG.error("IOException while closing configuration input stream." + " Error was "
						+ e.getMessage());
			}
		}
	}

	/**
	 * Configures the caches managed by this manager from the given classpath configuration file or, if no file name is
	 * given, from the given input stream. The stream is closed afterwards.
	 * 
	 * @param configurationFileName
	 *            an explicitly specified config file to parse
	 * @param configurationInputStream
	 *            an input stream to use as the configuration
	 */
	@SuppressWarnings("unchecked")
	protected void init(String configurationFileName, InputStream configurationInputStream) {
		SAXReader reader = new SAXReader();
		InputStream is = null;
		// get system config that is needed to init cacheManager
		if (configurationFileName == null) {
			is = configurationInputStream;
		} else {
			is = CacheManager.class.getClassLoader().getResourceAsStream(configurationFileName);
		}
		Node tempNode = null;
		org.dom4j.Element tempElement = null;
		Ehcache tempCache = null;
		List<org.dom4j.Element> elementList = null;

		// Any exception from here on is logged, and status keeps its constructor value, so every
		// later checkStatus call throws IllegalStateException.
		try {
			// external entities and DTDs are not resolved
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			// The parser features must be set before read is called to have any effect.
			Document ehconfig = reader.read(is);
			elementList = ehconfig.selectNodes(default_cache_node);
			// Only the first defaultCache node is used; any further ones are ignored.
			if (elementList != null && elementList.size() > 0) {
				// has a default_cache node
				tempElement = elementList.get(0);
				tempCache = assembleEhcache(tempElement, true);
				defaultCache = tempCache;
			}
			
			elementList = ehconfig.selectNodes(cache_node);
			for (org.dom4j.Element cacheElement : elementList) {
				// convert a list of element to a list of Ehcache instance
				tempCache = assembleEhcache(cacheElement, false);
				// putIfAbsent keeps the first cache of a given name in document order. A cache
				// element without a name attribute gives a null key, which ConcurrentHashMap
				// rejects with NullPointerException. That ends init while the caches before it
				// stay registered.
				ehcaches.putIfAbsent(tempCache.getName(), tempCache);
			}
			// Reached only when every node was assembled. A failure on any cache leaves the
			// manager unusable even though earlier caches are in the map.
			status = Status.STATUS_ALIVE;
			ALL_CACHE_MANAGERS.add(this);
		} catch (Exception e) {
			System.out.println(e);
			LOG.error("init cacheManager error", e);
		} finally {
			try {
				if (is != null) {
					// This also closes a stream supplied by the caller, so the caller cannot reuse
					// it.
					is.close();
				}
			} catch (IOException e) {
				this.LOG.error("IOException while closing configuration input stream." + " Error was "
						+ e.getMessage());
			}
		}
	}

	/**
	 * Gets an Ehcache configured in ehcache.xml with the given name. If there is none, null is returned.
	 * <p>
	 * 
	 * @param name
	 *            the cache name
	 * @return the cache with the given name, or null
	 * @throws IllegalStateException
	 *             if the CacheManager is not started
	 */
	public Ehcache getEhcache(String name) throws IllegalStateException {
	    checkStatus();
	    return ehcaches.get(name);
	}

	/**
	 * Gets an Ehcache as per {@link #getEhcache}, cast to {@link Cache}
	 * 
	 * @param name
	 *            the cache name
	 * @return the cache specified by the name
	 * @throws IllegalStateException
	 *             if the CacheManager is not started
	 */
	public Cache getCache(String name) throws IllegalStateException {
		checkStatus();
		// Every entry comes from assembleEhcache, which always builds a Cache, so the cast holds
		// for them.
		return (Cache) ehcaches.get(name);
	}

	/**
	 * translate the node into Ehcache object for runtime
	 * 
	 * @param element
	 *            The Element object
	 * @param defaultcache
	 *            whether the Ehcache is the default one
	 */
	@SuppressWarnings("unchecked")
	private Ehcache assembleEhcache(org.dom4j.Element element, boolean defaultcache) {
		Cache item = null;

		String tempStr = null;
		org.dom4j.Element tempElement = null;
		if (element != null) {
			item = new Cache();
			if (defaultcache) {
				// Fixed name for the default cache; any name attribute on that node is ignored.
				item.setName("default_ehcache");
			} else {
				tempStr = element.attributeValue("name");
				item.setName(tempStr);
			}

			tempStr = element.attributeValue("timeToLiveSeconds");
			// An absent or empty attribute leaves liveSeconds unset. A value such as "300" becomes
			// 300. A non-numeric value throws NumberFormatException, which ends init.
			if (tempStr != null && !"".equals(tempStr))
				item.setLiveSeconds(Integer.valueOf(tempStr));

			tempElement = element.element("cacheLoaderFactory");
			if (tempElement != null) {
				tempStr = tempElement.attributeValue("class");
				// A null loader is stored when the factory class cannot be loaded or instantiated.
				item.setRegisteredCacheLoader(this.getCacheLoaderByName(tempStr, item));
			}

			// Marked alive only after name, lifetime and loader have been set.
			item.changeStatus(Status.STATUS_ALIVE);
		}
		return item;
	}
	private CacheLoader getCacheLoaderByName(String className, Ehcache ehcache) {
		CacheLoader returnObj = null;
		CacheLoaderFactory cacheLoaderFactory = null;
		try {
			// The class must be on the classpath, implement CacheLoaderFactory and have an
			// accessible no-argument constructor. Any failure, including a missing class
			// attribute, is logged and null is returned.
			Class cls = Class.forName(className);
			cacheLoaderFactory = (CacheLoaderFactory) (cls.newInstance());
			// The factory receives the cache being assembled and no properties.
			returnObj = cacheLoaderFactory.createCacheLoader(ehcache, null);
		} catch (Exception e) {
			System.out.println(e);
			LOG.error("getCacheLoaderByName error: ", e);
		}
		return returnObj;
	}

	protected void checkStatus() {
		// Only the uninitialised and shutdown states throw; any other non-alive status passes
		// silently.
		if (!status.equals(Status.STATUS_ALIVE)) {
			if (status.equals(Status.STATUS_UNINITIALISED)) {
				throw new IllegalStateException("The CacheManager has not yet been initialised. It cannot be used yet.");
			} else if (status.equals(Status.STATUS_SHUTDOWN)) {
				throw new IllegalStateException("The CacheManager has been shut down. It can no longer be used.");
			}
		}
	}

	/**
	 * Clears the contents of all caches in the CacheManager, but without
	 * removing any caches.
	 * <p>
	 * This method is not synchronized. It only guarantees to clear those elements in a cache when it visits the cache.
	 */
	public void clearAll() throws CacheException {
	    // Names are taken as a snapshot first; this throws IllegalStateException when the manager
	    // is not alive.
	    String names[] = getCacheNames();

	    LOG.debug("Clearing all caches");
	    for (String cacheName : names) {
	    	Ehcache cache = getEhcache(cacheName);
	      cache.removeAll();
	    }
	  }

	/**
	 * Returns an array of the names of all the different Caches in no particular order. A new array is created each
	 * time.
	 * 
	 * @return an array of {@link String}s
	 * @throws IllegalStateException
	 *             if the CacheManager is not started
	 */
	public String[] getCacheNames() throws IllegalStateException {
		checkStatus();
		// The array is sized to the current count; toArray allocates a new one if the map size has
		// changed since.
		String list[] = new String[ehcaches.size()];
		return ehcaches.keySet().toArray(list);
	}

	public static final List<CacheManager> ALL_CACHE_MANAGERS = new CopyOnWriteArrayList<CacheManager>();
}
