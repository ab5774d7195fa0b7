package com.calroro.srt.common.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public final class BeanUtilsWrapper {
	protected static final Log LOG = LogFactory.getLog(BeanUtilsWrapper.class);
	
	private static void debugLog(Object e){
		if(LOG.isDebugEnabled()){
			LOG.error(e);
		}
		
	}
	
	public static void populate(final Object bean,final Map<?,?> properties){
		try{
		BeanUtils.populate(bean, properties);
		} catch (IllegalAccessException e) {
			debugLog(e);
		} catch (InvocationTargetException e) {
			debugLog(e);
		} catch (Exception e){
			debugLog(e );
		}
	}
	
	   /**
	    * populate all fields from bean orig to dest by find getter method in orig bean and 
	    * set to dest bean by setter method.
	    * @param dest Bean whose fields are to be populated
	    * @param orig JavaBean whose properties are to be extracted
	    */
	public static void populateByMethodName(Object dest, Object orig) {
		
		try {
			Class<?> destClazz = dest.getClass();
			Class<?> origClazz = orig.getClass();
			Method[] origMethods = origClazz.getMethods();
			for (Method method : origMethods) {
				try {
					String name = method.getName();
					int modifiers = method.getModifiers();
					if ( modifiers == Modifier.PUBLIC && name.startsWith("get") ){
						Method pm = destClazz.getMethod(name);
						if ( pm != null ){
							Object resObj = method.invoke(orig);
							String setMethodName = "set" + name.substring(3);
							pm = destClazz.getMethod(setMethodName,method.getReturnType());
							if ( pm != null ) {
								Object[] fs = new Object[] {resObj};
								pm.invoke(dest,fs);
								
							}
						}
					}
				} catch (Throwable e) {
					debugLog(e);
				}
			}
		} catch (Throwable e) {
			debugLog(e);
		}
	}
}
