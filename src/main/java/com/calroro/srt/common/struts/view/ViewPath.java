package com.calroro.srt.common.struts.view;

import org.apache.commons.lang.ClassUtils;

/**
 * Retrieve template path utility
 * 
 */
public final class ViewPath {      
	
	/**
	 * AOL header template path
	 */
	public static String getAolHeaderPath(){
		// Dots in the package name become slashes, giving a classpath-relative path such as
		// .../struts/view/ plus the file name, with no leading slash.
		return ClassUtils.getPackageCanonicalName(ViewPath.class).replaceAll("\\.", "/") + "/Header_AOL.ftl";
	}
	
	/**
	 * AOL header part template path
	 */
	public static String getAolHeaderPartPath(){
		return ClassUtils.getPackageCanonicalName(ViewPath.class).replaceAll("\\.", "/") + "/AOL_header_part.ftl";
	}
	
	/**
	 * AOL footer template path
	 */
	public static String getAolFooterPath(){
		return ClassUtils.getPackageCanonicalName(ViewPath.class).replaceAll("\\.", "/") + "/Footerv1_0_AOL.ftl";
	}
	
	/**
	 * page note on the bottom of the component
	 * @param absolutepath true -> use absolute path
	 */
	public static String getPageNotePath(boolean absolutepath){
		return absolutepath ? getAbsolutePath(assemblePath("/pagenote.ftl")) : assemblePath("/pagenote.ftl");
	}
	
	/**
	 * The path should start with "/", because it is appended straight after the package directory.
	 */
	private static String assemblePath(String path){
		return ClassUtils.getPackageCanonicalName(ViewPath.class).replaceAll("\\.", "/") + path;
	}
	/**
	 * Return absolute path, or null if the resource cannot be found
	 * @param classpath resource path in the classpath
	 */
	public static String getAbsolutePath(String classpath){
		try {
			// getResource returns null for a missing resource. The NullPointerException that
			// follows, and any other failure, both end up as a null result.
			return Thread.currentThread().getContextClassLoader().getResource(classpath).getFile();
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Common cache file path
	 */
	public static String getCommonCacheFilePath(){
		return ClassUtils.getPackageCanonicalName(ViewPath.class).replaceAll("\\.", "/") + "/cache.ftl";
	}
	
	
	public static void main(String[] args) {
		System.out.println(getPageNotePath(true));
	}
}
