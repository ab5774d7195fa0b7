/*
 * Extends the Struts2 FreeMarker result in two ways. doExecute falls back to a common cache
 * template path when no location is given. When the top of the action stack is an ExceptionHolder,
 * it also puts an error text under "backgroundMsg" in the stack context before the normal render.
 * parseFreemarkerTemplate renders a template into a String instead of the response, using the
 * parent's configuration, wrapper and model and passing through the overridden preTemplateProcess.
 */
package com.calroro.srt.common.struts;

import com.calroro.srt.common.struts.view.ViewPath;
import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.ActionInvocation;
import com.opensymphony.xwork2.inject.Inject;
import com.opensymphony.xwork2.interceptor.ExceptionHolder;

import freemarker.template.Template;
import freemarker.template.TemplateCollectionModel;
import freemarker.template.TemplateException;
import freemarker.template.TemplateModel;
import freemarker.template.TemplateModelException;
import freemarker.template.TemplateModelIterator;

import java.io.IOException;
import java.io.StringWriter;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts2.ServletActionContext;
import org.apache.struts2.StrutsConstants;
import org.apache.struts2.StrutsStatics;
import org.apache.struts2.views.freemarker.FreemarkerResult;
import org.apache.struts2.views.freemarker.ScopesHashModel;
import org.apache.struts2.views.util.ResourceUtil;

public class FreemarkerResultExt extends FreemarkerResult {

	private static final Log LOG = LogFactory.getLog(FreemarkerResultExt.class);

	private static final long serialVersionUID = 445888968271928701L;

	private boolean devMode;

	@Inject(StrutsConstants.STRUTS_DEVMODE)
	public void setDevMode(String devMode) {
		// Any value other than "true" in some letter case, null included, leaves dev mode off.
		this.devMode = "true".equalsIgnoreCase(devMode);
	}

	/**
	 * Standalone check of the substring arithmetic on a jar-entry path: one cut keeps everything
	 * before "/lib", the other keeps from the last '/' onward, slash included.
	 */
	public static void main(String[] args) {

		String url = "/D:/devuser/workspace/529plan/WEB-INF/lib/common_20101021.jar!/cache.ftl";

		String s = url.substring(0,url.indexOf("/lib"));
		System.out.println(s);

		String fileName = url.substring(url.lastIndexOf("/"));
		System.out.println(fileName);

	}

	@Override
	public void doExecute(String locationArg, ActionInvocation invocation)	throws IOException, TemplateException {

		String locationFile = locationArg == null ? ViewPath.getCommonCacheFilePath() : locationArg;
		Object obj = invocation.getStack().peek();

		//错误后，把当前action栈内的异常放到freemaker context中，在报错页显示用
		if (obj instanceof ExceptionHolder) {
			ExceptionHolder exceptionHolder = (ExceptionHolder) obj;
			String debugmode = ActionDataHelper.getReqParamsIgnoreCase(ServletActionContext.getRequest(),"debugmode");
			// the stack trace is shown only in struts.devMode
			if (devMode && "true".equalsIgnoreCase(debugmode)) {
				invocation.getStack().getContext().put("backgroundMsg", exceptionHolder.getExceptionStack());
			} else {
				String expMsg = exceptionHolder.getException().getMessage();
				expMsg = (expMsg == null) ? "" : expMsg;
				invocation.getStack().getContext().put("backgroundMsg",	expMsg);
			}
		}

		super.doExecute(locationFile, invocation);
	}

	public String parseFreemarkerTemplate(String locationArg,
			ActionInvocation invocation) throws Exception {

		location = locationArg;
		this.invocation = invocation;
        configuration = getConfiguration();
        wrapper = getObjectWrapper();

        // A location without a leading '/' is resolved against the request's resource base; for
        // example, base "/fund" and "a.ftl" give "/fund/a.ftl".
        if (!locationArg.startsWith("/")) { // relative path
            ActionContext ctx = invocation.getInvocationContext();
            HttpServletRequest req = (HttpServletRequest) ctx.get(StrutsStatics.HTTP_REQUEST);

            String base = ResourceUtil.getResourceBase(req);
            locationArg = base + "/" + locationArg;
        }

        Template template = configuration.getTemplate(locationArg, deduceLocale());

		TemplateModel model = createModel();


		String s = "";

		// When preTemplateProcess returns false, nothing is rendered and "" is returned; template
		// errors are logged and then rethrown.
		if (preTemplateProcess(template, model)) {
			StringWriter out = new StringWriter();
			try {
				template.process(model, out);
				out.flush();
				out.close();
			} catch (TemplateException e) {
				LOG.error(e);
				throw e;
			}
			s = out.toString();
		}

		return s;
	}

	@Override
	protected boolean preTemplateProcess(Template template, TemplateModel model) throws IOException {

		// The cast expects the model built by createModel. The loop only visits every key, and a
		// TemplateModelException raised during the walk is logged without being propagated, so the
		// parent check still runs.
		ScopesHashModel hashModel = (ScopesHashModel) model;
		TemplateCollectionModel keys = hashModel.keys();
		try {
			TemplateModelIterator it = keys.iterator();
			while (it.hasNext()) {
				it.next();
			}
		} catch (TemplateModelException e) {
			LOG.error(e);
		}

		return super.preTemplateProcess(template, model);
	}



}
