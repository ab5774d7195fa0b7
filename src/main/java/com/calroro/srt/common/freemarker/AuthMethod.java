/*
 * FreeMarker function that returns AuthConfiguration's access decision for a single id and the
 * current thread's product code. A null list or any argument count other than one gives false.
 */
package com.calroro.srt.common.freemarker;

import com.calroro.srt.common.auth.AuthConfiguration;
import com.calroro.srt.common.web.AuthFilter;

import freemarker.template.TemplateMethodModelEx;
import freemarker.template.TemplateModelException;

import java.util.List;

/**
 * 权限自定义函数. 1. 唯一参数为指标权限项的id 2.
 * 如果当前产品有权限则返回true, 否则返回false
 * 3.参数个数不为1时, 返回false
 */
public class AuthMethod implements TemplateMethodModelEx {
	@SuppressWarnings("rawtypes")
	@Override
	public Object exec(List arguments) throws TemplateModelException {
		if (arguments != null && arguments.size() == 1) {
			String id = arguments.get(0).toString();
			// String.valueOf turns a null product code into the text "null" rather than passing
			// null on.
			String productId = String.valueOf(AuthFilter.getProductCodeFromCurrThread());
			return AuthConfiguration.getInstance().isAccessable(id, productId);
		}
		return false;
	}
}
