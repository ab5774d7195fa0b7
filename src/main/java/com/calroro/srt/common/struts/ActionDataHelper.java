/*
 * Static helpers shared by the actions: copying request parameters into beans by case-insensitive
 * name, calling getters reflectively, building the base path, cache key and URL query suffix from
 * a BaseParamBean, and resolving request parameters and locales. Reflection failures are swallowed
 * throughout, so a missing setter or bad value leaves the target unchanged or yields null or an
 * empty string. The Struts Configuration is cached in a static field on first use and reused by
 * the package lookups; the locale table and the empty argument array are other static state,
 * read-only after class loading.
 */
package com.calroro.srt.common.struts;

import com.calroro.srt.common.data.SecurityInfo;
import com.calroro.srt.common.util.BeanUtilsWrapper;
import com.calroro.srt.common.util.ParamUtil;
import com.calroro.srt.common.util.StringUtils;
import com.opensymphony.xwork2.config.Configuration;
import com.opensymphony.xwork2.config.ConfigurationManager;
import com.opensymphony.xwork2.config.entities.ActionConfig;
import com.opensymphony.xwork2.config.entities.PackageConfig;
import com.opensymphony.xwork2.util.ValueStack;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts2.ServletActionContext;
import org.apache.struts2.dispatcher.Dispatcher;

/**
 * Helps persist action parameter data or extract action data.
 */
public final class ActionDataHelper {

    public static final String SRT_COMMON_PACKAGE_NAME = "srt-common-default";

    private static Configuration config = null;

    /**
     * Looks up a SecurityInfo for a fixed symbol and region and copies it into a new BaseParamBean
     * by method name; the result is not used further.
     */
    public static void main(String[] args) {
        SecurityInfo securityInfo = RequireSecurityInfo.hasTicker("fmagx", "usa");

        BaseParamBean baseParamBean = new BaseParamBean();
        BeanUtilsWrapper.populateByMethodName(baseParamBean, securityInfo);
    }

    /**
     * @param paramMap
     *             request param map
     * @param servletRequest
     *             HttpServletRequest
     * @param param
     *             param bean
     * @throws Exception
     */
    public static void populateParamBean(Map<String, String[]> paramMap,
            HttpServletRequest servletRequest, AbstractActionSupport param) throws Exception {
        // The servlet request is not used; the fields of the action itself, not its model bean,
        // are set.
        ActionDataHelper.populateFieldIgnorecase(param, paramMap);
    }

    /**
     * Culture values are passed through ParamUtil.getValidatedCulture, region values become
     * strings and all others are returned unchanged.
     */
    private static Object getFilterValue(String fName, Object tValue) {
        Object o = tValue;
        if ("culture".equalsIgnoreCase(fName)) {
            o = ParamUtil.getValidatedCulture(String.valueOf(tValue));
        } else if ("region".equalsIgnoreCase(fName)) {
            o = String.valueOf(tValue);
        }
        return o;
    }

    /**
     * @param param
     *            instance which is to be populated
     * @param paramMap
     */
    private static void populateFieldIgnorecase(final Object param, Map<String, String[]> paramMap) {
        try {
            Set<Map.Entry<String, String[]>> set = paramMap.entrySet();
            final Class<?> paramClazz = param.getClass();

            // Only fields declared on the runtime class are seen, so parameters matching inherited
            // fields are not set here.
            Field[] fields = paramClazz.getDeclaredFields();

            for (Map.Entry<String, String[]> entry : set) {
                String name = String.valueOf(entry.getKey()).toLowerCase();
                final String[] value = entry.getValue();
                for (final Field field : fields) {
                    final String fName = String.valueOf(field.getName());
                    if (name.equalsIgnoreCase(fName)) {
                        AccessController.doPrivileged(new PrivilegedAction<BaseParamBean>() {

                            @Override
                            public BaseParamBean run() {
                                try {
                                    // Only the first value is used, lowercased; an empty array
                                    // yields an empty string, so Culture=EN_CA reaches setCulture
                                    // as en_ca after validation.
                                    Object tValue = value.length > 0 ? String.valueOf(value[0]).toLowerCase() : "";
                                    // The setter must take exactly the field's type and the value
                                    // is a String, so a non-String field makes invoke fail and the
                                    // exception is swallowed.
                                    Method m = paramClazz.getMethod(
                                            "set" + StringUtils.firstCapital(fName), field.getType());
                                    m.setAccessible(true);
                                    tValue = getFilterValue(fName, tValue);
                                    m.invoke(param, tValue);
                                } catch (Exception e) {
                                }
                                return null;
                            }
                        });
                        // Stops at the first field that matches, since names are compared without
                        // case.
                        break;
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Populate ignore upper lower case.
     *
     * @param paramMap
     *            contains bean properties
     * @param instance
     *            which is ignored upper or lower case.
     */
    public static void pupulateIgnoreUpLowerCase(Object instance, Map<String, String[]> paramMap)
            throws IntrospectionException {
        // Unlike populateFieldIgnorecase this uses bean properties, which include inherited
        // setters.
        BeanInfo bi = Introspector.getBeanInfo(instance.getClass());
        PropertyDescriptor[] pds = bi.getPropertyDescriptors();
        for (PropertyDescriptor pd : pds) {
            Method m = pd.getWriteMethod();
            if (m != null) {

                try {
                    String name = pd.getName().toLowerCase();
                    // Looks up the lowercased property name, so paramMap keys must already be
                    // lowercase: property productCode reads key productcode.
                    String[] v = paramMap.get(name);
                    if (v != null)
                        m.invoke(instance, m.getParameterTypes()[0].isArray() ? v : String.valueOf(v[0]));
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Shared empty argument array used for getters called without explicit arguments.
     */
    private static Object[] params = new Object[0];

    /**
     * @param instance
     * @param methodName
     */
    public static Object invokeGetMethod(Object instance, String methodName) {
        return invokeGetMethod(instance, methodName, null);
    }

    /**
     * Invoke get method in the instance and the method name can be ignored upper lower case.
     *
     * @param instance
     * @param methodName
     *            can ignore up and lower case.
     * @param args
     *            method invoking parameters.
     */
    public static Object invokeGetMethod(Object instance, String methodName, Object[] args) {

        try {
            BeanInfo bi = Introspector.getBeanInfo(instance.getClass());
            PropertyDescriptor[] pds = bi.getPropertyDescriptors();
            for (PropertyDescriptor pd : pds) {
                Method m = pd.getReadMethod();
                // Matches the read method's name, not the property name, so getRegion is found
                // with getregion but not with region; null is returned both for no match and for
                // any failure.
                if (m != null && m.getName().equalsIgnoreCase(methodName)) {
                    return m.invoke(instance, args == null ? params : args);
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * get url base path.
     *
     * @param servletRequest
     *            HttpServletRequest
     */
    public static String getBasePath(HttpServletRequest servletRequest) {
        StringBuilder sb = new StringBuilder();
        // Produces a scheme-relative path; the port is omitted only when it is 80, so host h, port
        // 8080 and context /app give //h:8080/app.
        sb.append("//").append(servletRequest.getServerName());
        if (servletRequest.getServerPort() != 80) {
            sb.append(':').append(servletRequest.getServerPort());
        }
        sb.append(servletRequest.getContextPath().trim());
        return sb.toString();
    }

    /**
     * assemble cache key path.
     *
     * @param p
     *            BaseParamBean
     * @return String cache key path
     */
    public static String getCachePath(BaseParamBean p) {
        StringBuilder sb = new StringBuilder();
        // Fields are joined with no separator and a null product code becomes free; an empty
        // product code, en_us, usa, symbol X, USD and empty ops give en_ususaXUSD.
        sb.append(p.getProductCode() == null ? "free" : p.getProductCode())
                .append(p.getCulture()).append(p.getRegion())
                .append(p.getSymbol()).append(p.getCur()).append(p.getOps());
        return sb.toString();
    }

    /**
     * Each non-empty field adds &name=value, so the result starts with & and is empty when nothing
     * is set; bean defaults give &region=usa&culture=en_us&nav=no.
     */
    public static String assembleUrlAppendix(BaseParamBean param) {
        StringBuilder sb = new StringBuilder();
        if (org.apache.commons.lang.StringUtils.isNotEmpty(param.getSymbol())) {
            sb.append("&t=");
            sb.append(param.getSymbol());
        }

        if (org.apache.commons.lang.StringUtils.isNotEmpty(param.getRegion())) {
            sb.append("&region=");
            sb.append(param.getRegion());
        }

        if (org.apache.commons.lang.StringUtils.isNotEmpty(param.getCulture())) {
            sb.append("&culture=");
            sb.append(param.getCulture());
        }

        if (org.apache.commons.lang.StringUtils.isNotEmpty(param.getProductCode())) {
            sb.append("&productcode=");
            sb.append(param.getProductCode());
        }

        if (org.apache.commons.lang.StringUtils.isNotEmpty(param.getOps())) {
            sb.append("&ops=");
            sb.append(param.getOps());
        }

        if (org.apache.commons.lang.StringUtils.isNotEmpty(param.getRefresh())) {
            sb.append("&refresh=");
            sb.append(param.getRefresh());
        }

        if (org.apache.commons.lang.StringUtils.isNotEmpty(param.getExtVersion())) {
            sb.append("&version=");
            sb.append(param.getExtVersion());
        }

        // nav is appended only when its value is exactly no.
        if (org.apache.commons.lang.StringUtils.isNotEmpty(param.getNav()) && "no".equals(param.getNav())) {
            sb.append("&nav=");
            sb.append(param.getNav());
        }
        return sb.toString();
    }

    /**
     * Ignore case, extract the request parameter with a passed param name.
     *
     * @param request
     * @param paramName
     *            request param name
     */
    public static String getReqParamsIgnoreCase(HttpServletRequest request, String paramName) {
        Enumeration<?> enums = request.getParameterNames();
        String name = null;
        String val = "";
        while (enums.hasMoreElements()) {
            name = String.valueOf(enums.nextElement());
            // Returns the value of the first name in enumeration order that matches without case,
            // or an empty string rather than null when none does.
            if (name.equalsIgnoreCase(paramName)) {
                val = request.getParameter(name);
                break;
            }
        }

        return val;
    }

    /**
     * Ignore case, extract the request parameter with a passed param name.
     *
     * @param paramName
     *            request param name
     */
    public static String getReqParamsIgnoreCase(String paramName) {
        // Any failure reading the current request, including a null one, gives an empty string.
        try {
            return getReqParamsIgnoreCase(ServletActionContext.getRequest(), paramName);
        } catch (Exception e) {
        }

        return "";

    }

    /**
     * Keys are lowercase language_country; fr_fr maps to the language-only Locale.FRENCH.
     */
    private static Map<String, Locale> SUPPORT_LOCALE = new HashMap<String, Locale>();

    static {
        SUPPORT_LOCALE.put("en_ca", Locale.CANADA);
        SUPPORT_LOCALE.put("en_us", Locale.US);
        SUPPORT_LOCALE.put("fr_ca", Locale.CANADA_FRENCH);
        SUPPORT_LOCALE.put("fr_fr", Locale.FRENCH);
        SUPPORT_LOCALE.put("zh_cn", Locale.CHINA);
        SUPPORT_LOCALE.put("zh_tw", Locale.TAIWAN);
    }

    /**
     * find locale parameter.
     *
     * @param request
     *            HttpServletRequest
     * @param parameterName
     *            String
     * @return Locale, defaulted Locale.US
     */
    public static Locale findLocaleParameter(HttpServletRequest request, String parameterName) {
        String localeTemp = "en_us";
        try {
            String requested_locale = ActionDataHelper.getReqParamsIgnoreCase(request, parameterName);
            if (org.apache.commons.lang.StringUtils.isNotEmpty(requested_locale)) {
                // Normalizes case and hyphens, so fr-CA becomes fr_ca and resolves to
                // CANADA_FRENCH, while an unlisted value such as de-DE falls back to Locale.US.
                localeTemp = org.apache.commons.lang.StringUtils.replaceChars(requested_locale.toLowerCase(), '-', '_');
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Locale lc = SUPPORT_LOCALE.get(localeTemp);

        if (lc == null) {
            lc = SUPPORT_LOCALE.get("en_us");
        }

        return lc;
    }

    /**
     * Put the value into the value stack context when forceUpdate is set
     * or the key does not resolve to a value yet.
     *
     * @param valueStack
     * @param key
     * @param value
     * @param forceUpdate
     */
    public static void putParamIntoValueStack(ValueStack valueStack, String key, Object value, boolean forceUpdate) {
        Map<String, Object> valueStackMap = valueStack.getContext();
        // An existing value is kept unless forceUpdate is set; the check uses findValue on the
        // stack while the write goes to the context map.
        forceUpdate = forceUpdate || valueStack.findValue(key) == null;
        if (forceUpdate)
            valueStackMap.put(key, value);
    }

    /**
     * get packageName's namespace
     *
     * @param packageName
     * @return
     */
    public static String getPackageNameSpace(String packageName) {
        try {
            // An unknown package or any other failure gives an empty namespace.
            PackageConfig packageConfig = getStrutsConfiguration().getPackageConfig(packageName);
            return packageConfig.getNamespace();
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * get the action configs of the first package whose name contains specPackName.
     *
     * @param specPackName
     * @return
     */
    public static Map<String, ActionConfig> getSpecialPackActionConf(String specPackName) {
        Configuration conf = getStrutsConfiguration();
        Set<String> packNames = conf.getPackageConfigNames();
        for (String packName : packNames) {
            // Substring match; the first hit in the set's iteration order wins and null is
            // returned when nothing matches.
            if (packName.contains(specPackName)) {
                PackageConfig pc = conf.getPackageConfig(packName);
                return pc.getActionConfigs();
            }
        }
        return null;
    }

    public static List<PackageConfig> getSimilarPackActionConf(String specPackName) {
        List<PackageConfig> list = new ArrayList<PackageConfig>();
        Configuration conf = getStrutsConfiguration();
        Set<String> packNames = conf.getPackageConfigNames();
        for (String packName : packNames) {
            // Collects every package whose name contains the text; the list is empty when none
            // does.
            if (packName.contains(specPackName)) {
                PackageConfig pc = conf.getPackageConfig(packName);
                list.add(pc);
            }
        }
        return list;
    }

    private static Configuration getStrutsConfiguration() {
        // Fetched once from the Dispatcher and then reused for every later lookup.
        if (config == null) {
            Dispatcher dispatcher = Dispatcher.getInstance();
            ConfigurationManager configurationManager = dispatcher.getConfigurationManager();
            config = configurationManager.getConfiguration();
        }
        return config;
    }
}
