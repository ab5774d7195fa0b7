/*
 * Renders the directive body only when AuthConfiguration grants the required id to the product id
 * held in Local under AuthFilter.PRODUCT_ID. Otherwise it writes the HTML that AuthConfiguration
 * returns for that id instead of the body.
 */
package com.calroro.srt.common.freemarker;

import com.calroro.srt.common.auth.AuthConfiguration;
import com.calroro.srt.common.util.Local;
import com.calroro.srt.common.web.AuthFilter;

import freemarker.core.Environment;
import freemarker.template.TemplateDirectiveBody;
import freemarker.template.TemplateDirectiveModel;
import freemarker.template.TemplateException;
import freemarker.template.TemplateModel;
import freemarker.template.TemplateModelException;

import java.io.IOException;
import java.util.Map;

/**
 * 权限指令: 1.id为指标权限项的id.
 * 2.如果用户有权访问id对应的指标, 则显示boay内容, 否则显示该id对应的无权限提示内容
 */
public class AuthDirective implements TemplateDirectiveModel {
	@SuppressWarnings("rawtypes")
	@Override
	public void execute(Environment env, Map params, TemplateModel[] loopVars, TemplateDirectiveBody body)
			throws TemplateException, IOException {
		// Both checks run before any lookup, so a missing id or a directive used without a body
		// fails the template instead of rendering nothing.
		if (params.get("id") == null) {
			throw new TemplateModelException("This directive parameter id is required");
		}
		if (body == null) {
			throw new TemplateModelException("This directive body id is required");
		}
		String id = params.get("id").toString();
		// The product id is read from the thread-local store and cast to String, so a non-String
		// value there throws ClassCastException.
		String productId = (String) Local.get(AuthFilter.PRODUCT_ID);
		boolean isAccessable = AuthConfiguration.getInstance().isAccessable(id, productId);
		if (isAccessable) {
			body.render(env.getOut());
		} else {
			env.getOut().write(AuthConfiguration.getInstance().getHtmlByContentId(id));
		}
	}
}
