/*
 * Wraps an object in a CGLIB subclass proxy. Each call runs on the wrapped object, and its result
 * is then checked against entitlements for one security. The check reads the pid and uid stored in
 * Local under the AuthFilter keys and asks EntitlementService whether that data id is allowed. A
 * denied result comes back as null. Results whose class is in com.calroro are wrapped again, so
 * nested objects are also checked when accessed.
 */
package com.calroro.srt.common.entitlement;

import com.calroro.srt.common.data.Security;
import com.calroro.srt.common.util.Local;
import com.calroro.srt.common.web.AuthFilter;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import net.sf.cglib.proxy.Enhancer;
import net.sf.cglib.proxy.MethodInterceptor;
import net.sf.cglib.proxy.MethodProxy;

import org.apache.log4j.Logger;

public class EntitlementProxyFactory {
	
	private static Logger logger = Logger.getLogger(EntitlementProxyFactory.class);
	
	public static Object createProxy(final Object target, final Security security) {
		
		Enhancer enhancer = new Enhancer();  
		enhancer.setSuperclass(target.getClass());    
		
		enhancer.setCallback(new SerializableMethodInterceptor() {
			
			@Override
			public Object intercept(Object proxy, Method method, Object[] args,
					MethodProxy methodProxy) throws Throwable {
				
				Object result;
				try {
					// The method always runs first, on the real target and not on the proxy; the
					// checks only decide whether its result is returned. An exception the method
					// throws is rethrown unwrapped.
					result = method.invoke(target, args);
				} catch (InvocationTargetException e) {
					throw e.getTargetException();
				}
				
				String pid = (String)Local.get(AuthFilter.PID);
				String uid = (String)Local.get(AuthFilter.UID);
				
				if(result == null || pid == null || uid == null) {
					return result;
				}
				
				DataEntitlement dataEntitlement = method.getAnnotation(DataEntitlement.class);
				if(dataEntitlement != null) {
					String dataId = dataEntitlement.dataId();
					boolean isAccessable = EntitlementService.isAccessable(security, dataId, pid, uid);
					if (!isAccessable) {
						return null;
					}
				} else {
					String dataId = null;
					// With exactly one argument, the argument's text is the configuration key.
					// Otherwise the key is the method name without its get or is prefix, so
					// getPrice looks up PRICE.
					if(args != null && args.length == 1) {
						dataId = EntitlementConfiguration.getInstance().getValue(String.valueOf(args[0]));
						if(logger.isDebugEnabled()) {
							logger.debug("data entitlement key : " + String.valueOf(args[0]) + ", data id = " + dataId);
						}
					} else {
						String methodName = method.getName();
						if(methodName.equals("getOrignal")) {
							// Returns the unwrapped target for getOrignal calls that take no
							// arguments or several.
							return target;
						} else if(methodName.startsWith("get")){
							dataId = EntitlementConfiguration.getInstance().getValue(methodName.substring(3));
							if(logger.isDebugEnabled()) {
								logger.debug("data entitlement key : " + methodName.substring(3) + ", data id = " + dataId);
							}
						} else if(methodName.startsWith("is")) {
							dataId = EntitlementConfiguration.getInstance().getValue(methodName.substring(2));
							if(logger.isDebugEnabled()) {
								logger.debug("data entitlement key : " + methodName.substring(2) + ", data id = " + dataId);
							}
						}
					}
					
					// A method with no configured data id has its result returned unchecked.
					if(dataId != null){
						boolean isAccessable = EntitlementService.isAccessable(security, dataId, pid, uid);
						if(logger.isDebugEnabled()) {
							logger.debug("data entitlement isAccessable : " + isAccessable);
						}
						if (!isAccessable) {
							return null;
						}
					}
				}
				
				if(result != null && result.getClass().getName().startsWith("com.calroro")) {
					return createProxy(result, security);
				} else {
					return result;
				}
			}
		});
		
		// create() calls the superclass's no-argument constructor, so the target's class needs one
		// and must not be final.
		return enhancer.create();    
	}
	
	
	public interface SerializableMethodInterceptor extends MethodInterceptor, Serializable {
	}
}
