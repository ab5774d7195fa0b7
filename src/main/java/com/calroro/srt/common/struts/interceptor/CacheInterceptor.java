/*
 * Serves cached component output. This applies to actions extending AbstractActionSupport whose
 * lower-cased URI contains "c-". The key is built from the action name and the action's cache
 * path, and the key and a support flag are stored in the value stack. If the component cache holds
 * a non-empty value, "success" is returned without running the action; all other requests run
 * normally.
 */
package com.calroro.srt.common.struts.interceptor;

import com.calroro.srt.common.cache.CacheTypeEnum;
import com.calroro.srt.common.struts.AbstractActionSupport;
import com.opensymphony.xwork2.ActionInvocation;
import com.opensymphony.xwork2.interceptor.AbstractInterceptor;

import org.apache.commons.lang.StringUtils;
import org.apache.struts2.ServletActionContext;

public class CacheInterceptor extends AbstractInterceptor {
    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = -984616391773027870L;

    public String intercept(ActionInvocation invocation) throws Exception {
        Object action = invocation.getAction();

        // Check the current request can use the component cache , need to match the pattern "c-".
        if (action instanceof AbstractActionSupport) {
            String uri = ServletActionContext.getRequest().getRequestURI().toLowerCase();
            // The check is a plain substring test, so a URI such as /abc-list.action matches too.
            if (uri.indexOf("c-") == -1) {
                return invocation.invoke();
            }
            // The flag is set before the lookup, so it holds on both a hit and a miss.
            invocation.getInvocationContext().getValueStack().set(AbstractActionSupport.SUPPORT_CACHE, Boolean.TRUE);

            AbstractActionSupport abstractAction = (AbstractActionSupport) action;
            // Search the component cache
            String key = invocation.getInvocationContext().getName() + abstractAction.getCachePath();
            // The lower-cased key is both stored as COMPONENT_KEY and used for the lookup, so
            // action names that differ only in case share one entry.
            String keyTemp = key.toLowerCase();
            invocation.getInvocationContext().getValueStack().set(AbstractActionSupport.COMPONENT_KEY, keyTemp);
            String s = abstractAction.getCacheOperation().getCache(keyTemp, CacheTypeEnum.COMPONENT);
            if (StringUtils.isNotEmpty(s)) {
                abstractAction.setCacheTypeEnum(CacheTypeEnum.COMPONENT);
                invocation.getInvocationContext().getValueStack().set(AbstractActionSupport.COMPONENT_VALUE, s);
                // On a hit, the action and any later interceptors are skipped; the cached text is
                // left in COMPONENT_VALUE and the cache type is set to COMPONENT.
                return "success";
            }
        }

        return invocation.invoke();
    }
}
