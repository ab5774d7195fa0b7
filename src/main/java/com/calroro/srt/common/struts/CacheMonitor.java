/*
 * Renders a cache-monitoring page. execute picks one CacheManager by index m from the shared
 * ALL_CACHE_MANAGERS list and may first evict one key from a named cache. It then runs a
 * FreeMarker template, loaded once at class load, with this action as its data model. The rendered
 * text or an error message ends up in the public output field, and getManagers and getDateTime are
 * exposed for the template.
 */
package com.calroro.srt.common.struts;

import com.calroro.srt.common.cache.memcached.Cache;
import com.calroro.srt.common.cache.memcached.CacheManager;
import com.opensymphony.xwork2.ActionSupport;

import freemarker.template.Configuration;
import freemarker.template.ObjectWrapper;
import freemarker.template.Template;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CacheMonitor extends ActionSupport{
	private int m;
	private String cache;
	private String key;

	public String output;
    private static Template template;

	public int getM() {
		return m;
	}
	public void setM(int m) {
		this.m = m;
	}

	public String getCache() {
		return cache;
	}
	public void setCache(String cache) {
		this.cache = cache;
	}
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}

	public String execute() throws Exception {

		List<CacheManager> cmList = getManagers();

		// m must be a valid index into the list; with an empty list or m out of range, only the
		// error text is set and SUCCESS is still returned.
		if(cmList.size() > 0 && m >= 0 && m < cmList.size()){
			// Eviction happens only when both cache and key are given; otherwise the page is just
			// rendered.
			if (cache != null && key != null) {
	        	CacheManager cm = cmList.get(m);

	        	Cache c = cm.getCache(cache);
	        	if (c == null) {
	        		output = "Cache not found!";
	        		return "success";
	        	}
	        	c.removeQuiet(key);
	        }

			StringWriter out = new StringWriter();

	        try {
	            template.process(this, out);
	            out.flush();
	        } finally {
	            try {
	                out.close();
	            } catch (Exception e) {
	            }
	        }

	        output = out.toString();

		}else{
			output = "CacheManger not found!";
		}

		return SUCCESS;
	}


    static {
        Configuration freemarkerCfg = new Configuration();
        freemarkerCfg.setObjectWrapper(ObjectWrapper.BEANS_WRAPPER);
        // A missing or unreadable resource ends up as a RuntimeException thrown from class
        // initialisation, which leaves the class unusable.
        InputStream is = CacheMonitor.class.getClassLoader().getResourceAsStream("com/calroro/srt/common/struts/view/CacheMonitor.ftl");
        try {
			template = new Template("dynamic-template", new InputStreamReader(is, "UTF-8"), freemarkerCfg, "UTF-8");
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
    }

    public List<CacheManager> getManagers(){
    	return CacheManager.ALL_CACHE_MANAGERS;
	}

    //convert milliseconds to a Date
    public static Date getDateTime(long dt){
    	Calendar c = Calendar.getInstance();
    	c.setTimeInMillis(dt);
    	return c.getTime();
    }

}
