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
		return new StringBuilder(ClassUtils.getPackageCanonicalName(ViewPath.class).replaceAll("\\.", "/")).append("/Header_AOL.ftl").toString();
	}
	
	/**
	 * AOL header part template path
	 */
	public static String getAolHeaderPartPath(){
		return new StringBuilder(ClassUtils.getPackageCanonicalName(ViewPath.class).replaceAll("\\.", "/")).append("/AOL_header_part.ftl").toString();
	}
	
	/**
	 * AOL footer template path
	 */
	public static String getAolFooterPath(){
		return new StringBuilder(ClassUtils.getPackageCanonicalName(ViewPath.class).replaceAll("\\.", "/")).append("/Footerv1_0_AOL.ftl").toString();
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
		return new StringBuilder(ClassUtils.getPackageCanonicalName(ViewPath.class).replaceAll("\\.", "/")).append(path).toString();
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
		return new StringBuilder(ClassUtils.getPackageCanonicalName(ViewPath.class).replaceAll("\\.", "/")).append("/cache.ftl").toString();
	}
	
	
	public static void main(String[] args) {
		System.out.println(getPageNotePath(true));
	}
}
