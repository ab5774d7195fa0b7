package com.calroro.srt.common.struts.interceptor;

import com.opensymphony.xwork2.ActionInvocation;
import com.opensymphony.xwork2.interceptor.I18nInterceptor;

import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * Title: I18nInterceptorExt<br/>
 * Description: To convert the request parameter into string <br/>
 * 
 */
public class I18nInterceptorExt extends I18nInterceptor {

    /**
     * serialVersionUID   
     */
    private static final long serialVersionUID = 3849017455633863754L;

    public static final String EN_US = Locale.US.toString();

    public static final String DEFAULT_CULTURE_PARAMS = "culture";

    /**
     * The parameter name is reset to "culture" on every request, so the parent reads that name and
     * not its own default. The normalised value is written back into the parameters before the
     * parent runs.
     */
    @Override
    public String intercept(ActionInvocation invocation) throws Exception {
        // Need to ajust the convert here.
        // Use parameterName to hold the type of the locale parameterName,
        // Use culture is a request parameter in the architect doc,
        // However, the request parameter of the locale in struts2 is "request_locale".
        // we want to keep the request parameter of the locale as "culture" separately, so input
        // another setting in this interceptor.
        setParameterName(null);
        Map<String, Object> params = invocation.getInvocationContext().getParameters();
        Object culture = findLocaleParameter(params, parameterName);
        String localeTemp = "";
        // if no "culure" is found in the parameters, culture is the default: en_us
        if (culture != null) {

            // "en-US" becomes "en_us". A multi-valued parameter is converted with String.valueOf
            // as it is.
            localeTemp = StringUtils.replaceChars(String.valueOf(culture).toLowerCase(), '-', '_');
        } else {
            // If there is any problem, just make the culture US
            localeTemp = EN_US;
        }

        params.put(parameterName, localeTemp);

        return super.intercept(invocation);
    }

    /**
     * the find the locale parameter in the parameters. 
     */
    private Object findLocaleParameter(Map<String, Object> params, String parameterName) {
        // Only a single-element array is unwrapped. Any other value is returned unchanged.
        Object requested_locale = params.get(parameterName);
        if ((requested_locale != null) && (requested_locale.getClass().isArray())
                && (((Object[]) requested_locale).length == 1)) {
            requested_locale = ((Object[]) requested_locale)[0];
            if (LOG.isDebugEnabled()) {
                LOG.debug("requested_locale=" + requested_locale);
            }
        }
        return requested_locale;
    }

    /**
     * <b>The type should be "Culture".</b>
     * The type of the locale process in the applications, that's truly the parameter name.
     */
    @Override
    public void setParameterName(String parameterName) {
        // A null or empty name falls back to "culture".
        if (StringUtils.isEmpty(parameterName)) {
            this.parameterName = DEFAULT_CULTURE_PARAMS;
        } else {
            this.parameterName = parameterName;
        }
    }
}
