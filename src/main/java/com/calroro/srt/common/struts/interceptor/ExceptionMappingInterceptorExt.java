/*
 * Extends the Struts exception mapping step so that a failed action's exception can first be
 * converted into a product-specific exception class. The class is chosen by the productcode
 * request parameter. intercept runs the action; on failure it logs, converts through
 * toDistinguishExp, and picks the nearest configured mapping with findResultFromExceptions. It
 * then publishes the original exception and returns the mapped result. When no mapping matches,
 * the original exception is rethrown.
 */
package com.calroro.srt.common.struts.interceptor;

import com.calroro.srt.common.exception.AwseeException;
import com.calroro.srt.common.exception.AwsoeException;
import com.calroro.srt.common.exception.CustomMsgException;
import com.calroro.srt.common.exception.DirectException;
import com.calroro.srt.common.exception.MleException;
import com.calroro.srt.common.exception.QuoteSpeedException;
import com.calroro.srt.common.exception.QuoteSpeedNoDataException;
import com.calroro.srt.common.exception.SecurityNotFoundException;
import com.calroro.srt.common.exception.ServiceException;
import com.calroro.srt.common.exception.SiteBuilderException;
import com.calroro.srt.common.struts.ActionDataHelper;
import com.calroro.srt.common.util.ActionUrlUtil;
import com.opensymphony.xwork2.ActionInvocation;
import com.opensymphony.xwork2.config.entities.ExceptionMappingConfig;
import com.opensymphony.xwork2.interceptor.ExceptionHolder;
import com.opensymphony.xwork2.interceptor.ExceptionMappingInterceptor;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts2.ServletActionContext;

public class ExceptionMappingInterceptorExt extends ExceptionMappingInterceptor {

    /**
     * serialVersionUID   
     */
    private static final long serialVersionUID = -1008017730095707209L;

	private static final Log LOG = LogFactory.getLog(ExceptionMappingInterceptorExt.class);
    
    /**
     * Exception classes mapped to the product code that selects them.
     */
    private static final Map<Class<?>, String> EXP_CLASS = new HashMap<Class<?>, String>();
    static {
        // Entries with an empty code are never chosen by productcode. They only affect the
        // containsKey test in toDistinguishExp, which returns an exception of a listed class
        // unchanged when no productcode is given. HashMap iteration follows hash order, not the
        // order of these puts.
        EXP_CLASS.put(AwsoeException.class, "AWSOE");
        EXP_CLASS.put(AwseeException.class, "AWSEE");
        EXP_CLASS.put(CustomMsgException.class, "");
        EXP_CLASS.put(DirectException.class, "DIRECT");
        EXP_CLASS.put(SecurityNotFoundException.class, "");
        EXP_CLASS.put(ServiceException.class, "");
        EXP_CLASS.put(SiteBuilderException.class, "SB");

        EXP_CLASS.put(MleException.class, "MLE");

        EXP_CLASS.put(QuoteSpeedException.class, "QS");
        EXP_CLASS.put(QuoteSpeedNoDataException.class, "");
    }

    /*
     * @see com.opensymphony.xwork2.interceptor.ExceptionMappingInterceptor#intercept(com.opensymphony.xwork2.ActionInvocation)
     */
    public String intercept(ActionInvocation invocation) throws Exception {
        String result;

        try {
            result = invocation.invoke();
        } catch (Exception e) {
            if (isLogEnabled()) {
                handleLogging(e);
            }
            List<ExceptionMappingConfig> exceptionMappings = invocation.getProxy().getConfig().getExceptionMappings();
            // The mapping is looked up for the converted exception, but the published holder wraps
            // the original one.
            Exception wrappedExp = toDistinguishExp(invocation, e);
            String mappedResult = findResultFromExceptions(exceptionMappings, wrappedExp);

            if (mappedResult != null) {
                result = mappedResult;
                publishException(invocation, new ExceptionHolder(e));
            } else {
                // The original exception is rethrown, not the converted one.
                throw e;
            }
        }
        // Runs after both a normal result and a mapped result; it is skipped when the exception is
        // rethrown.
        ActionUrlUtil.actionUrlArrange();
        return result;
    }
    
    /**
     * Only productcode QS changes the stack. ErrorCode is 1 when the original exception's exact
     * class is SecurityNotFoundException (subclasses excluded) and 2 otherwise; ExpProductCode is
     * set to SR in both cases.
     */
    private void detailExpParse(Exception originalExp, String productCode, ActionInvocation invocation) {
    	if ("QS".equalsIgnoreCase(productCode)) {
    		if (SecurityNotFoundException.class == originalExp.getClass()) {
    			invocation.getStack().set("ErrorCode", 1);
    		} else {
    			invocation.getStack().set("ErrorCode", 2);
    		}
    		invocation.getStack().set("ExpProductCode", "SR");
    	}
    }
    
    /**
     * To create the expected exception from the original exception.
     */
    protected Exception toDistinguishExp(ActionInvocation invocation, Exception originalExp) {
        // get the parameter. Need to consider the action class parameter.
       String productCode = ActionDataHelper.getReqParamsIgnoreCase(ServletActionContext.getRequest(), "productcode");
       String debugmode = ActionDataHelper.getReqParamsIgnoreCase(ServletActionContext.getRequest(), "debugmode");
        LOG.error(originalExp);
      // debugmode=true wraps every exception in CustomMsgException, before any productcode
      // handling.
      if ("true".equalsIgnoreCase(debugmode)) {
           return new CustomMsgException(originalExp);
       }
       
       // Conversion is attempted when a productcode is given or when the exception's exact class
       // is not in EXP_CLASS. With no productcode, no non-empty code can match, so the loop ends
       // without a match and the original exception is returned.
       if (!StringUtils.isEmpty(productCode) || !EXP_CLASS.containsKey(originalExp.getClass())) {
           Set<Map.Entry<Class<?>, String>> entry = EXP_CLASS.entrySet();
           Iterator<Map.Entry<Class<?>, String>> iterator = entry.iterator();
           Map.Entry<Class<?>, String> me = null;
           Class<?> clazz = null;
           String val = null;
           Exception wrappedExp = originalExp;
           while (iterator.hasNext()) {
               me = iterator.next();
               val = me.getValue();
               
               if (StringUtils.isEmpty(val)) {
            	   continue;
               }
               
               clazz = me.getKey();
               // Codes are compared ignoring case; for example, productcode=sb matches SB and
               // builds a SiteBuilderException around the original exception.
               if (!val.equalsIgnoreCase(productCode)) {
                  continue;
               }
               
               try {
                   // Reflection looks for a constructor taking Throwable. If it fails, the next
                   // entry is tried; if no entries remain, the original exception is kept.
                   wrappedExp = (Exception) clazz.getConstructor(Throwable.class).newInstance(originalExp);
               } catch (Exception e) {
                   LOG.error("To convert the exception info failured." , e);
                   continue; 
               }
               
               break;
           }
           
           // Runs for any exception that reached this branch, whether or not a class matched.
           detailExpParse(originalExp, productCode, invocation);
           return wrappedExp;
       }
              
        return originalExp;
    }

    /**
     * Picks the mapping whose exception class is nearest to t in its class hierarchy, using
     * getDepth from the base interceptor; a negative depth means no match. Because the comparison
     * is strict, the first mapping in the list wins on equal depth. Returns null for a null list
     * or when nothing matches.
     */
    protected String findResultFromExceptions(List<ExceptionMappingConfig> exceptionMappings, Throwable t) {
        String result = null;

        if (exceptionMappings != null) {
            int deepest = Integer.MAX_VALUE;

            for (ExceptionMappingConfig exceptionMappingConfig : exceptionMappings) {
                int depth = getDepth(exceptionMappingConfig.getExceptionClassName(), t);

                if ((depth >= 0) && (depth < deepest)) {
                    deepest = depth;
                    result = exceptionMappingConfig.getResult();
                }
            }
            return result;
        }

        return result;
    }
}
