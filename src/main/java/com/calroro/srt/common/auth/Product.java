package com.calroro.srt.common.auth;

import com.calroro.srt.common.util.ConfigUtil;
import com.calroro.srt.common.util.ExtResponseUtils;
import com.calroro.srt.common.web.CommonResponseWrapper;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Base for per-product response filters. filterHandle buffers the rest of the chain, lets the
 * subclass rewrite the result, adds the testing script, then writes it out.
 */
public abstract class Product {
	/**
	 * append text to head tag
	 */
	public static final String QS_JS_APPEND 				= "qs.response.append.html";
	public static final String DIRECT_THEME_JS_APPEND 		= "direct.theme.response.append.html";
	public static final String DIRECT_THEME_JS_APPEND_STG 	= "direct.theme.response.append.html.stg";
	public static final String TESTING_JS_APPEND 			= "testing.response.append.html";
	
	public static final String AOL_HTML_INSERT_HEADER_URL 	= "replace.response.aol.header";
	public static final String AOL_HTML_INSERT_HEADER_URL_STG 	= "replace.response.aol.header.stg";

	protected static final Log LOG = LogFactory.getLog(Product.class);
	
	/**
	 * 是否验证产品 
	 * @param request
	 * @return
	 */
	public  abstract boolean validate(ServletRequest request ) ;
	
	/**
	 * replace the response html
	 * @param request
	 * @param response
	 * @param responseContent
	 * @return
	 * @throws IOException
	 * @throws ServletException
	 */
	protected abstract String wrapperResponseContent(ServletRequest request, ServletResponse response ,String responseContent ) throws IOException, ServletException;
	
	/**
	 * 获取全局 response 信息
	 * @param request
	 * @param response
	 * @param chain
	 * @return
	 * @throws IOException
	 * @throws ServletException
	 */
	private final String getResponseContent( ServletRequest request, ServletResponse response ,FilterChain chain ) throws IOException, ServletException{
		// Needs an HTTP response; any other type fails this cast.
		HttpServletResponse httpServletResponse = (HttpServletResponse)response;
		CommonResponseWrapper responseWrapper = new CommonResponseWrapper(httpServletResponse);
		// Downstream output goes into the wrapper and reaches the client only through
		// writeToResponse.
		chain.doFilter(request,responseWrapper );
		return responseWrapper.getContent();
	}
	
	/**
	 * Capture the response, let the product rewrite it and write the result back
	 * @param request
	 * @param response
	 * @param chain
	 * @throws IOException
	 * @throws ServletException
	 */
	public final void filterHandle( ServletRequest request, ServletResponse response ,FilterChain chain ) throws IOException, ServletException{
		String resContent =  this.getResponseContent(request, response, chain);
		// Subclasses get "" rather than null.
		String wrapContent = wrapperResponseContent(request, response, StringUtils.isEmpty(resContent) ? "" : resContent);
		// A null or empty rewrite means "keep the original"; BaseProduct relies on this.
		if(StringUtils.isEmpty(wrapContent)){
			wrapContent = resContent ;
		}
		// The testing script goes into every non-empty response, after the product's own rewrite.
		if (StringUtils.isNotEmpty(wrapContent)) {
			wrapContent = replaceTextInHead(wrapContent, TESTING_JS_APPEND) ;
		}
		// wrapContent can be null here only when resContent was null too.
		ExtResponseUtils.writeToResponse(response, wrapContent==null ? resContent : wrapContent);
	}

	/**
	 * Replace text in head tag
	 * @param responseContent
	 * @param fillTextKey
	 * @return
	 */
	protected static String replaceTextInHead (String responseContent, String fillTextKey) {
		return replaceText(responseContent, "</head>", fillTextKey, true);
	}

	/**
	 * Replace text in body tag
	 * @param responseContent
	 * @param fillTextKey
	 * @return
	 */
	protected static String replaceTextInBody (String responseContent, String fillTextKey) {
		return replaceText(responseContent, "</body>", fillTextKey, true);
	}

	/**
	 * 指定 类型后  继续追加数据
	 * @param responseContent
	 * @param fillTextKey
	 * @param searchString
	 * @return
	 */
	protected static String replaceTextAfterInSpecSegment(String responseContent, String fillTextKey, String searchString){
		return replaceText(responseContent, searchString, fillTextKey, false);
	}

	/**
	 * Tries the exact lower-case tag, then the fully upper-case one, so mixed case like "</Head>"
	 * leaves the content unchanged. Every occurrence is rewritten. Example, before mode:
	 * "<head>x</head>" becomes "<head>x" + value + "\n</head>". A null value would be inserted as
	 * the text "null".
	 */
	private static String replaceText(String responseContent, String tag, String fillTextKey, boolean before) {
		String html = responseContent ;
		//Insert the configured text before or after the given tag
		String lowercase = tag;
		String uppercase = lowercase.toUpperCase();
		String appendHtml = ConfigUtil.getString(fillTextKey);
		String foundTag = "";
		
		if (html.contains(lowercase)) {
			foundTag = lowercase;
		} else if (html.contains(uppercase)) {
			foundTag = uppercase;
		}

		if (StringUtils.isNotEmpty(foundTag)) {
			html = before ? 
					html.replace(foundTag, appendHtml + "\n" + foundTag)
					: html.replace(foundTag, foundTag + "\n" + appendHtml);
		}
		return html;
	}
	
	/**
	 * 处理代码块
	 * @return
	 */
	public String headerHandle( String includeFilePath ){
		// Default: no substitute include path.
		return null;
	}
	
	/**
	 * 处理代码块
	 * @return
	 */
	public String footerHandle( String includeFilePath ){
		return null;
	}
	
	
	/**
	 * Manual check only.
	 */
	public static void  main(String[] args){
		String wrapContent = replaceTextInHead("<head>ddddddddd</head>",AOL_HTML_INSERT_HEADER_URL);
		System.out.println(wrapContent);
	}
}
