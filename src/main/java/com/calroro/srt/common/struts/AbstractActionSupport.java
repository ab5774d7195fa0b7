/*
 * Base Struts 2 action that receives request parameters, the servlet request and response, and a
 * lazily created BaseParamBean model, then fills that bean and looks up security data in prepare.
 * Subclasses plug in through beforePrepare, afterPrepare, prepareReady and
 * getReqParamBeanInstance. prepare reads paramMap and reqBean directly, so setParameters and
 * getModel must both have run first or it fails with a NullPointerException. Localized texts are
 * wrapped for FreeMarker and cached per locale in a static map shared by all actions, with the
 * locale taken from the culture request parameter.
 */
package com.calroro.srt.common.struts;

import com.calroro.srt.common.cache.CacheTypeEnum;
import com.calroro.srt.common.cache.IcacheOperation;
import com.calroro.srt.common.data.SecurityInfo;
import com.calroro.srt.common.util.StaticFacade;
import com.opensymphony.xwork2.ActionSupport;
import com.opensymphony.xwork2.ModelDriven;
import com.opensymphony.xwork2.Preparable;

import freemarker.ext.beans.BeansWrapper;
import freemarker.ext.beans.ResourceBundleModel;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts2.ServletActionContext;
import org.apache.struts2.interceptor.ParameterAware;
import org.apache.struts2.interceptor.ServletRequestAware;
import org.apache.struts2.interceptor.ServletResponseAware;

/**
 * handling the basic parameter for action.
 * basic operation.
 */
@SuppressWarnings("deprecation")
public abstract class AbstractActionSupport extends ActionSupport implements
        Preparable, ParameterAware, ServletRequestAware, ServletResponseAware, ModelDriven<BaseParamBean> {

    public static final String COMPONENT_KEY = "component_key";
    public static final String COMPONENT_VALUE = "component_value";
    public static final String SUPPORT_CACHE = "support_cache";

    private static final long serialVersionUID = -3995450345162636747L;

    private ResourceBundleModel i18n;

    /**
     * Shared by every action instance and thread; one bundle model per locale, filled on first
     * use.
     */
    private static Map<Locale, ResourceBundleModel> RESOURCE_MAP = new ConcurrentHashMap<Locale, ResourceBundleModel>(10);

    /**
     * Instance field named after the runtime subclass, so log output shows the concrete action.
     */
    protected Log LOG = LogFactory.getLog(this.getClass());

    protected HttpServletRequest request;
    protected HttpServletResponse response;
    protected Map<String, String[]> paramMap;
    protected SecurityInfo securityInfo;
    protected BaseParamBean reqBean;
    protected String ctx;
    protected String navigator = "";
    protected String html; // put the freemarker template processing result to it.

    protected CacheTypeEnum cacheTypeEnum = CacheTypeEnum.DATA;

    /**
     * Transient and filled lazily from StaticFacade by getCacheOperation, so a deserialized action
     * fetches it again.
     */
    protected transient IcacheOperation cacheOperation;

    public final SecurityInfo getSecurityInfo() {
        return this.securityInfo;
    }

    public String getCtx() {
        // Computed on first call from the injected request, so setServletRequest must have run.
        if (StringUtils.isEmpty(ctx))
            ctx = ActionDataHelper.getBasePath(request);
        return ctx;
    }

    public String getNavigator() {
        return navigator;
    }

    public BaseParamBean getModel() {
        if (this.reqBean == null) {
            this.reqBean = getReqParamBeanInstance();
        }
        return this.reqBean;
    }

    /**
     * populates the request bean from the parameters and resolves the security info.
     */
    public final void prepare() throws Exception {
        beforePrepare();
        if (prepareReady()) {
            // Parameter keys were lowercased in setParameters, which is what lets the helper find
            // them by lowercased property name.
            ActionDataHelper.pupulateIgnoreUpLowerCase(this.reqBean, this.paramMap);
            this.securityInfo = SecurityInfo.getInstance(this.reqBean.getSymbol(), this.reqBean.getRegion());
            String ticker = securityInfo.getTicker();
            // The first non-empty of ticker, ISIN and share class id is stored as t; with an empty
            // ticker and ISIN US1 the bean gets US1.
            ticker = StringUtils.isEmpty(ticker) ? (StringUtils.isEmpty(securityInfo.getISIN()) ? securityInfo.getShareClassId()
                    : securityInfo.getISIN())
                    : ticker;
            this.reqBean.setT(ticker);
        }
        afterPrepare();
    }

    protected void beforePrepare() throws Exception {
    }

    protected void afterPrepare() throws Exception {
    }

    /**
     * Same fallback as prepare, read again from securityInfo, so it needs prepare to have resolved
     * it.
     */
    public String getSymbol() {
        String ticker = securityInfo.getTicker();
        ticker = StringUtils.isEmpty(ticker) ? (StringUtils.isEmpty(securityInfo.getISIN()) ? securityInfo.getShareClassId()
                : securityInfo.getISIN())
                : ticker;
        return ticker;
    }

    public CacheTypeEnum getCacheTypeEnum() {
        return this.cacheTypeEnum;
    }

    public void setCacheTypeEnum(CacheTypeEnum cacheTypeEnum) {
        this.cacheTypeEnum = cacheTypeEnum;
    }

    public IcacheOperation getCacheOperation() {
        if (this.cacheOperation == null) {
            this.cacheOperation = StaticFacade.getCacheOperation();
        }
        return cacheOperation;
    }

    public void setCacheOperation(IcacheOperation cacheOperation) {
        this.cacheOperation = cacheOperation;
    }

    public String getCachePath() {
        return this.reqBean.getCachePath();
    }

    public void setParameters(Map<String, String[]> parameters) {
        // Builds a new map with lowercased keys; if two names differ only in case, whichever is
        // iterated last keeps its values.
        this.paramMap = new HashMap<String, String[]>();
        Set<Map.Entry<String, String[]>> set = parameters.entrySet();
        for (Map.Entry<String, String[]> entry : set) {
            String key = entry.getKey().toLowerCase();
            this.paramMap.put(key, entry.getValue());
        }
    }

    public void setServletRequest(HttpServletRequest httpServletRequest) {
        this.request = httpServletRequest;
    }

    public void setServletResponse(HttpServletResponse httpServletResponse) {
        this.response = httpServletResponse;
    }

    /**
     * Accepts and ignores the PSI parameter.
     */
    public void setPSI(String PSI) {
    }

    /**
     * Accepts and ignores the mstar parameter.
     */
    public void setMstar(String mstar) {
    }

    public ResourceBundleModel getI18n() {
        if (i18n == null)
            buildResourceBundle();

        return i18n;
    }

    private void buildResourceBundle() {
        ResourceBundleModel bundle = null;
        try {
            Locale locale = getLocale();
            bundle = RESOURCE_MAP.get(locale);
            if (bundle == null) {
                bundle = new ResourceBundleModel(super.getTexts("i18n/resource"), new BeansWrapper());
                RESOURCE_MAP.put(locale, bundle);
            }
        } catch (Exception e) {
            // On failure the error is logged and i18n stays null, so the next getI18n call tries
            // again.
            LOG.error(e);
        }
        i18n = bundle;
    }

    @Override
    public Locale getLocale() {
        // Ignores the framework locale and reads the culture parameter from the current request,
        // falling back to US for unknown values.
        return ActionDataHelper.findLocaleParameter(ServletActionContext.getRequest(), "culture");
    }

    /**
     * Subclasses return false to skip parameter binding and security lookup; the before and after
     * hooks still run.
     */
    protected boolean prepareReady() {
        return true;
    }

    protected BaseParamBean getReqParamBeanInstance() {
        return new BaseParamBean();
    }

    public String getHtml() {
        return html;
    }

    public void setHtml(String html) {
        this.html = html;
    }

}
