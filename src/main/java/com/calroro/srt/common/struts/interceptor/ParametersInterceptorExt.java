package com.calroro.srt.common.struts.interceptor;

import com.opensymphony.xwork2.interceptor.ParametersInterceptor;
import com.opensymphony.xwork2.util.ValueStack;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * This class overriding <class>ParametersInterceptor</class> to keep only the request parameters
 * whose names match a writable property of the action (ignoring case).
 */
public class ParametersInterceptorExt extends ParametersInterceptor {

	private static final long serialVersionUID = 7872616316904745161L;

	/* (non-Javadoc)
	 * @see com.opensymphony.xwork2.interceptor.ParametersInterceptor#setParameters(java.lang.Object, com.opensymphony.xwork2.util.ValueStack, java.util.Map)
	 */
	 @Override
    protected void setParameters(Object action, ValueStack stack, Map<String, Object> parameters) {
   	 
        // Only properties that have a setter are kept. For each one, the first parameter whose
        // name matches ignoring case is copied under the property's name, so "USERID" sets
        // property userId.
        try {
		   	 Map<String, Object> filterMap = new HashMap<String,Object>();
		   	 BeanInfo bi = Introspector.getBeanInfo(action.getClass());
			 PropertyDescriptor[] pd=bi.getPropertyDescriptors();
	    	 for (PropertyDescriptor p : pd){
			 		Method m = p.getWriteMethod();
			 		if(m!=null){
				 		String pName = p.getName();
				 		Set<String> set = parameters.keySet();
				 		Iterator<String> iterator = set.iterator();
				   		while(iterator.hasNext()){
				   			String key = iterator.next();
				   			if(key.equalsIgnoreCase(pName)){
				   				filterMap.put(pName, parameters.get(key));
				   				break;
				   			}
				   		}
					}
		   }
		   // The caller's map is emptied and refilled in place, so the filtering is visible to
		   // whoever holds that map.
		   parameters.clear();
		   parameters.putAll(filterMap);
		} catch (IntrospectionException e) {
		    e.printStackTrace();
		}
 		// This also runs after an IntrospectionException, and then every original parameter
 		// reaches the action unfiltered.
 		super.setParameters(action, stack, parameters);
		
    } 
     
}
