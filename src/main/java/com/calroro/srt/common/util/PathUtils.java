/*
 * Resolves file-system and server paths for the running web application, preferring the servlet
 * context and falling back to where this class was loaded from.
 */
package com.calroro.srt.common.util;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts2.ServletActionContext;

public class PathUtils {

	/**
	 * 取得WEB-INF的完整路径
	 */
	public static String getWebInfoPath() {
		String basePath = null;
		if ((basePath = getRealWebAppDeployPath()) == null) {
			// Fallback that takes the URL path of this class file and keeps everything through
			// "WEB-INF", so "/C:/My%20App/WEB-INF/classes/..." becomes "/C:/My App/WEB-INF"; file:
			// prefixes are removed and only %20 is decoded.
			String path = PathUtils.class.getClassLoader()
					.getResource(PathUtils.class.getName().replaceAll("\\.", "/") + ".class").getPath();
			path = path.substring(0, path.indexOf("WEB-INF") + 7);
			path = path.replaceAll("file:/", "");
			path = path.replaceAll("file:", "");
			path = path.replaceAll("%20", " ");
			if (!path.startsWith("/"))
				path = "/" + path;
			return path;
		} else {
			return basePath + "/WEB-INF";
		}
	}

	/**
	 * Builds a scheme-less "//host" address and adds the port unless it is 80 or 443, for example
	 * "//host:8080".
	 */
	public static String getServerAdderss() {
		HttpServletRequest request = ServletActionContext.getRequest();
		String path = "//" + request.getServerName();
		if (request.getServerPort() != 80 && request.getServerPort() != 443) {
			path += ":" + request.getServerPort();
		}
		return path;
	}

	/**
	 * 取得WebApp部署的真实路径，取不到时返回null
	 */
	private static String getRealWebAppDeployPath() {
		// Returns null both when there is no servlet context and when looking it up throws, so
		// getWebInfoPath falls back to the class location.
		String basePath = null;
		try {
			if (ServletActionContext.getServletContext() == null) {
				return null;
			}
			basePath = ServletActionContext.getServletContext().getRealPath("");
		} catch (Exception e) {
			return null;
		}
		return basePath;
	}

}
