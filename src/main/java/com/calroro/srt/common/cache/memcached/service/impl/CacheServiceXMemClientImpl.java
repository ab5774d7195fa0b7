/*
 * Adapts one shared XMemcached client to the CacheService contract as a lazily created singleton,
 * cleaning and prefixing every key before each get, set and delete. Client exceptions are caught
 * and logged, and the caller gets null or false instead, so a failed call looks like a miss. Reads
 * are skipped, and return null, while the "refreshCacheFlag" context value is "true". Completed
 * reads raise get and hit counters through atomic field updaters. getStatistics reads those
 * counters for logging, and printStatistic drains them. The client and a statistics task are set
 * up in static initializers when the class loads.
 */
package com.calroro.srt.common.cache.memcached.service.impl;

import com.calroro.srt.common.cache.memcached.factory.XmemcachedFactory;
import com.calroro.srt.common.cache.memcached.service.CacheService;
import com.calroro.srt.common.cache.memcached.statics.CacheStatisticTimeTask;
import com.calroro.srt.common.cache.memcached.statics.Statistics;
import com.calroro.srt.common.cache.memcached.util.LogPrintUtil;
import com.calroro.srt.common.util.ConfigUtil;
import com.calroro.srt.common.util.Local;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicLongFieldUpdater;

import net.rubyeye.xmemcached.MemcachedClient;
import net.rubyeye.xmemcached.exception.MemcachedException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CacheServiceXMemClientImpl  extends CacheService {
	private static final Logger LOG = LoggerFactory.getLogger(CacheServiceXMemClientImpl.class);
	private static final Map clientValuemap = new HashMap();

	/**
	 * Obtained once from XmemcachedFactory at class load and shared by every call.
	 */
	private static MemcachedClient cacheClient;

	static {
		cacheClient=XmemcachedFactory.getMemcachedClient();
	}

	private static CacheServiceXMemClientImpl singleton = null;
	
	/**
	 * When this is null or empty, handleKey falls back to the prefix "stg".
	 */
	private static String CACHE_NAME_PREFIX=ConfigUtil
			.getString("memcached.cahce.name.perfix");
	
	private static String PROJECT_NAME=ConfigUtil.getString("memcached.project.name.default");
	/**
	 * Must stay a volatile long instance field because AtomicLongFieldUpdater only works on such
	 * fields.
	 */
	private volatile long hitCount = 0;
	private static final AtomicLongFieldUpdater<CacheServiceXMemClientImpl> HIT_COUNT_UPDATER = AtomicLongFieldUpdater
			.newUpdater(CacheServiceXMemClientImpl.class, "hitCount");
	private volatile long getCount = 0;
	private static final AtomicLongFieldUpdater<CacheServiceXMemClientImpl> GET_COUNT_UPDATER = AtomicLongFieldUpdater
			.newUpdater(CacheServiceXMemClientImpl.class, "getCount");
	private static Statistics statistics=new Statistics();
	
	static {
		// Started once per class load, before any instance exists.
		CacheStatisticTimeTask time= new CacheStatisticTimeTask();
		time.start();
	}	
	/**
	 * single Instance 
	 * @return
	 */
	public static CacheServiceXMemClientImpl getInstance() {
	        // Lock-free fast path; only the first creation goes through the synchronized block
	        // below.
	        if (singleton != null) {
	        	return singleton;
	        }
	        // Re-checks under the lock so that two racing first callers still end up with one
	        // instance.
	        synchronized (CacheServiceMemImpl.class) {
	            if (singleton == null) {
	                LOG.debug("Creating new CacheManager with default config");
	                singleton = new CacheServiceXMemClientImpl();
	            } else {
	                LOG.debug("Attempting to create an existing singleton. Existing singleton returned.");
	            }
	            return singleton;
	        }
	}

	private CacheServiceXMemClientImpl() {
	}
	/**
	 * get
	 */
	public  Object get(String key) {
		Object returnObj=null;
		// A forced refresh returns null before touching the client and without counting the read.
		boolean isCacheRefresh=isCacheRefresh();
		if(isCacheRefresh){
			return null;
		}
		try {
			long startTime = System.currentTimeMillis();
			// Waits at most OP_TIME_OUT. A timeout lands in the TimeoutException branch, so it
			// returns null.
			returnObj=cacheClient.get(handleKey(key), XmemcachedFactory.OP_TIME_OUT);
			LOG.info(">>>>Xmemcache get time ["+ Local.get("requestId")+ "]: "+ (System.currentTimeMillis() - startTime)+ " result:"
					+ (returnObj != null) + " key:" +handleKey(key));
			LOG.info(">>>>static [" + Local.get("requestId")+ "] : " + this.getStatistics());
			if(!isCacheRefresh){
				// Counting happens only after the client call returns, so a failed read raises
				// neither counter.
				incrementGetCountAtom();
				if (returnObj != null) {
					incrementHitCountAtom();
				}
			}
		} catch (MemcachedException ex) {
			LOG.error("memcached MemcachedException "+ex.getMessage()+" "+LogPrintUtil.getThrowableTrace(ex));
		} catch (TimeoutException xe) {
			LOG.error("memcached time out "+xe.getMessage()+" "+LogPrintUtil.getThrowableTrace(xe));
		} catch (InterruptedException e) {
			LOG.error("memcached InterruptedException "+e.getMessage()+" "+LogPrintUtil.getThrowableTrace(e));
			// Restores the interrupt status that catching InterruptedException cleared.
			Thread.currentThread().interrupt();
		} catch (Exception e) {
			LOG.error("memcached Exception "+e.getMessage()+" "+LogPrintUtil.getThrowableTrace(e));
		} finally {
			close(cacheClient);
		}
		return returnObj;
	}
	/**
	 * put
	 */
	public boolean put(String key, Object value) {
		return put(key, value,0);
	}
	/**
	 * put time out
	 */
	public boolean put(String key, Object value,int expiry) {
		boolean returnFlag = false;
		// An expiry of 0 is replaced by STORE_LIVE_TIME_OUT, so a caller cannot store an entry
		// that never expires. The two-argument put always lands here.
		if(expiry==0){
			expiry= XmemcachedFactory.STORE_LIVE_TIME_OUT;
		}
		try {
			long startTime = System.currentTimeMillis();
			// Returns the client's success flag. On any exception the flag stays false.
			returnFlag=cacheClient.set(handleKey(key), expiry, value);
			LOG.info(">>>>Xmemcache set time ["+ Local.get("requestId")+ "]: "
					+ (System.currentTimeMillis() - startTime) + " result:"+returnFlag+" Key:"+handleKey(key));
		} catch (MemcachedException ex) {
			LOG.error("memcached MemcachedException "+ex.getMessage()+" "+LogPrintUtil.getThrowableTrace(ex));
		} catch (TimeoutException xe) {
			LOG.error("memcached time out "+xe.getMessage()+" "+LogPrintUtil.getThrowableTrace(xe));
		} catch (InterruptedException e) {
			LOG.error("memcached InterruptedException "+e.getMessage()+" "+LogPrintUtil.getThrowableTrace(e));
			Thread.currentThread().interrupt();
		} catch (Exception e) {
			LOG.error("memcached Exception "+e.getMessage()+" "+LogPrintUtil.getThrowableTrace(e));
		} finally {
			close(cacheClient);
		}
		return returnFlag;
	}
	/**
	 * del
	 */
	public boolean delete(String key) {
		boolean returnFlag=false;
		try {
			// False both when the key was absent and when the call failed.
			returnFlag=cacheClient.delete(handleKey(key));
		} catch (MemcachedException ex) {
			LOG.error("memcached MemcachedException "+ex.getMessage()+" "+LogPrintUtil.getThrowableTrace(ex));
		} catch (TimeoutException xe) {
			LOG.error("memcached time out "+xe.getMessage()+" "+LogPrintUtil.getThrowableTrace(xe));
		} catch (InterruptedException e) {
			LOG.error("memcached InterruptedException "+e.getMessage()+" "+LogPrintUtil.getThrowableTrace(e));
			Thread.currentThread().interrupt();
		} catch (Exception e) {
			LOG.error("memcached Exception "+e.getMessage()+" "+LogPrintUtil.getThrowableTrace(e));
		} finally {
			close(cacheClient);
		}
		return returnFlag;
	}
	/**
	 * keyExists
	 */
	public boolean keyExists(String key) {
		// Goes through get, so each check also raises the get counter and, on a hit, the hit
		// counter. A forced refresh makes every key report false.
		Object returnObj=get(key);
		if(returnObj==null)return false;
		else return true;
	}
	
	private String handleKey(String keyString){
		String returnStr="";
		// Strips newlines, carriage returns and spaces. For example, "a b\n" becomes "ab", and
		// with no configured prefix the final key is "stgab". A null or empty key becomes just the
		// prefix.
		if(keyString!=null&&!keyString.equals("")){
			returnStr=keyString.replaceAll("[\n\r]", "").replace(" ", "");
		}else{
			returnStr="";
		}
		
		if(CACHE_NAME_PREFIX==null||"".equals(CACHE_NAME_PREFIX)){
			returnStr="stg"+returnStr;
		}else{
			returnStr=CACHE_NAME_PREFIX+returnStr;
		}
		// Cuts the prefixed key to 250 characters, so two long keys that share their first 250
		// characters map to the same entry.
		if(returnStr.length()>250){
			returnStr=returnStr.substring(0,250);
		}
		return returnStr;
	}

	private void incrementHitCountAtom() {
		HIT_COUNT_UPDATER.incrementAndGet(this);
	}

	private void incrementGetCountAtom() {
		GET_COUNT_UPDATER.incrementAndGet(this);
	}
	/**
	 * True only when the value read via Local.get under "refreshCacheFlag" is exactly the string
	 * "true".
	 */
	private boolean isCacheRefresh(){
		boolean refresh=false;
		String refreshCacheFlag=(String)Local.get("refreshCacheFlag");
		if(refreshCacheFlag!=null&&"true".equals(refreshCacheFlag)){
			refresh=true;
		}
		return refresh;
	}
	/**
	 * Reads the two counters one after the other, not as one snapshot.
	 */
	public  String getStatistics() {
		StringBuilder returnStr=new StringBuilder("");
		returnStr.append(" hitCount ").append(""+getHitCount())
		.append(" getCount ").append(""+getGetCount());
		return returnStr.toString();
	}
	
	public void printStatistic(String projectName){
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String date=sdf.format(new Date(System.currentTimeMillis()));
		// Read and reset in one step each, so reads counted while printing go to the next report.
		long hits = HIT_COUNT_UPDATER.getAndSet(this, 0);
		long gets = GET_COUNT_UPDATER.getAndSet(this, 0);
		// Writes to standard error rather than the logger.
		System.err.println(("+++ project["+projectName+"]cache statistic +++: "
				+ " hitCount " + hits + " getCount " + gets));
				
	}
	
	public long getHitCount() {
		return hitCount;
	}

	/**
	 * Writes the field directly, outside HIT_COUNT_UPDATER.
	 */
	public void setHitCount(long hitCount) {
		this.hitCount = hitCount;
	}

	public long getGetCount() {
		return getCount;
	}

	/**
	 * Writes the field directly, outside GET_COUNT_UPDATER.
	 */
	public void setGetCount(long getCount) {
		this.getCount = getCount;
	}
	@SuppressWarnings("unused")
	private void close(MemcachedClient cacheClient) {
	}

	/**
	 * Stores "stg" once with the default expiry, then reads it in an endless loop. Each time a
	 * read returns null, it prints the milliseconds elapsed since the start.
	 */
	public static void main(String[] args) {
		CacheService memcachedClient=CacheServiceXMemClientImpl.getInstance();
		long startTime = System.currentTimeMillis();	
		memcachedClient.put("stg", "teststg");
		Object temp=null;
		boolean flag=true;
		while (flag) {
			temp = memcachedClient.get("stg");
			if(temp==null)
				System.out.println("time:" + (System.currentTimeMillis() - startTime));
		}
	}
}
