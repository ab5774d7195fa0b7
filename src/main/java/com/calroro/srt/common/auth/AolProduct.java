/*
 * Picks which header and footer templates replace the usual includes, but only for requests whose
 * URI matches a configured action list. It also fills the "[AOL_header_part]" placeholder in
 * rendered pages with HTML fetched over HTTP. The paths and the action list are read once in the
 * static block. headerHandle and footerHandle both go through isSupportLink and filterConfigLink,
 * which read the current request from ServletActionContext. The fetched fragment is cached in
 * static fields shared by all requests and refreshed by hour.
 */
package com.calroro.srt.common.auth;

import com.calroro.srt.common.struts.view.ViewPath;
import com.calroro.srt.common.util.ConfigUtil;
import com.calroro.srt.common.util.PathUtils;
import com.calroro.srt.common.util.io.HttpInputStreamTemplate;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Calendar;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.struts2.ServletActionContext;

public class AolProduct extends BaseProduct {

	/**
	 * URI fragments from "support.aol.header.page"; the request URI is lowercased before matching,
	 * while these entries are used as given.
	 */
	private static String[] supportPageAction = null;

	private static String aolHeadPath = null;
	private static String aolFooterPath = null;
	private static String aolHeaderPartPath = null;

	private static final int _HEADER = 1;
	private static final int _FOOTER = 2;
	private static String aolPartContent = null;
	private static Object LOCK =  new Object();
	/**
	 * Hour of day (0-23) of the last fetch, compared with the current hour to decide when to fetch
	 * again.
	 */
	private static int startHour = 0 ;

	static {
		supportPageAction = ConfigUtil.getStringArray("support.aol.header.page");
		System.out.println(Arrays.toString(supportPageAction));
		aolHeadPath = ViewPath.getAolHeaderPath();
		System.out.println(aolHeadPath);
		aolFooterPath = ViewPath.getAolFooterPath();
		System.out.println(aolFooterPath);
		aolHeaderPartPath = ViewPath.getAolHeaderPartPath();
		System.out.println(aolHeaderPartPath);
	}

	@Override
	public String headerHandle(String includeFilePath) {
		if(isSupportLink( includeFilePath , _HEADER)){
			return aolHeadPath ;
		}
		return null;
	}
	
	@Override
	public String footerHandle(String includeFilePath) {
		if(isSupportLink( includeFilePath , _FOOTER)){
			return aolFooterPath ;
		}
		return null;
	}
	
	
	@Override
	public String wrapperResponseContent(ServletRequest request, ServletResponse response, String responseContent)
			throws IOException, ServletException {
		// With "stg=true" the cache is skipped and the staging fragment is fetched on every
		// request.
		boolean stgFlag ="true".equalsIgnoreCase(request.getParameter("stg"));
		String tempPartStr = "" ;
		if(stgFlag){
			tempPartStr = HttpInputStreamTemplate.executeGet(ConfigUtil.getString(AOL_HTML_INSERT_HEADER_URL_STG)) ;
			tempPartStr = tempPartStr ==  null ? "" : tempPartStr;
		}else{
			// Fetched at 9: at 10 the gap is 1 and the cache is kept, at 11 it is 2 and it
			// refetches; after midnight 0 < 23 also refetches. A null fetch is stored as "", so
			// the next request tries again.
			int curHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) ;
			// Refresh the cached header part every couple of hours, and again after midnight
			if(StringUtils.isEmpty(aolPartContent) || (curHour-startHour) > 1 || curHour < startHour ){
				synchronized (LOCK) {
					String fetched = HttpInputStreamTemplate.executeGet(ConfigUtil.getString(AOL_HTML_INSERT_HEADER_URL)) ;
					aolPartContent = fetched ==  null ? "" : fetched;
					startHour = curHour ;
				}
			}
			tempPartStr = aolPartContent;
		}
		
		// Only the first placeholder is replaced; an empty fragment simply removes it.
		return  StringUtils.replaceOnce(responseContent, "[AOL_header_part]", tempPartStr);
	}

	private boolean isSupportLink(String includeFilePath,int ftlType) {
		try {
			String fileName = includeFilePath.toLowerCase();
			int lastSlash = -1;
			// A slash at index 0 is not treated as a separator, and the kept name starts with the
			// slash: "a/b_header.ftl" gives "/b_header.ftl".
			if ((lastSlash = includeFilePath.lastIndexOf("/")) > 0) {
				fileName = fileName.substring(lastSlash);
			}
			
			String includeRealPath = PathUtils.getWebInfoPath();
			// Swaps the first "WEB-INF" in the web-inf path for the include path, so the include's
			// own location can be checked on disk. A header is replaced only when that file is
			// absent; a footer is replaced either way.
			includeRealPath= includeRealPath.replaceFirst("WEB-INF", includeFilePath);
			if(_HEADER==ftlType && fileName.contains("header") &&  !new File(includeRealPath).exists()){
				return filterConfigLink();
			}else if(_FOOTER==ftlType && fileName.contains("footer")){
				return filterConfigLink();
			}
		} catch (Exception e) {
			LOG.error("replace the file for AOL productcode exception:", e);
			return false;
		}
		return false;
	}

	private boolean filterConfigLink() {
		String requestUri = ServletActionContext.getRequest().getRequestURI();
		requestUri = String.valueOf(requestUri).toLowerCase();
		for(int i=0;i<supportPageAction.length;i++){
			String actionLink = supportPageAction[i];
			if(requestUri.contains(actionLink)){
				LOG.info("using default file to replace the file");
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Manual check that prints the hour and the fetched fragment, then the lowercased name from
	 * the backslash on, "\dsfa.ftl".
	 */
	public static void main(String[] args) {
		int curHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) ;
		System.out.println(curHour);
		String  aolPartContent = HttpInputStreamTemplate.executeGet(ConfigUtil.getString(AOL_HTML_INSERT_HEADER_URL));
		System.out.println("aolPartContent" + aolPartContent);
		
		String templateNameString = "ddd\\dsfa.ftl";
		String tmp = templateNameString.toLowerCase().substring(templateNameString
				.indexOf("\\"));
		System.out.println(tmp);
	}
	

}
