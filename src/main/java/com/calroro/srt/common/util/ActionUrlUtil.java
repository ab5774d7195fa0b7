package com.calroro.srt.common.util;

import com.calroro.srt.common.struts.ActionDataHelper;
import com.calroro.srt.common.util.io.StreamUtils;
import com.opensymphony.xwork2.config.entities.ActionConfig;
import com.opensymphony.xwork2.config.entities.PackageConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts2.ServletActionContext;

/**
 * Collect actions config from in struts configuration file to give user convenience to retrieve the data 1th) Mapping the component id with its
 * monitor identifier (${monitor-component-mapping.csv} in WEB-INFO folder) 2th) Collect all the actions info (${url-list.csv} in WEB-INFO folder)
 */
public class ActionUrlUtil {

	/**
	 * Operation type: monitor mapping or url collection
	 */
	public static enum OperateType {
		MAPPING("monitor_mapping"), COLLECTION("url_collection");

		private String name;

		private OperateType(String name) {
			this.name = name;
		}

		public String getName() {
			return this.name;
		}
	}

	/**
	 * Each package type declares which operations it takes part in. Page packages are collected
	 * but never mapped.
	 */
	public static enum PackageType {
		COMMON_COMPONENT_PACK_NAME("component-support", true, true, new String[]{"These are components related info"}), 
		COMMON_PAGE_PACK_NAME("page-support", false, true, new String[]{"These are pages related info"});

		private String name;
		private boolean supportMapping;
		private boolean supportCollection;
		private String[] pageNote;

		public boolean isSupportMapping() {
			return supportMapping;
		}

		public boolean isSupportCollection() {
			return supportCollection;
		}

		public String getName() {
			return name;
		}

		public String[] getPageNote() {
			return pageNote;
		}

		private PackageType(String name, boolean supportMapping, boolean supportCollection, String[] pageNote) {
			this.name = name;
			this.supportMapping = supportMapping;
			this.supportCollection = supportCollection;
			this.pageNote = pageNote;
		}

		public static List<String[]> assembleConfigInfo(Map<String, ActionConfig> confMap, List<String[]> list, OperateType ot, PackageType pt) {
			if (OperateType.MAPPING.getName().equals(ot.getName()) && pt.supportMapping) {
				// Numbers run from start up to but excluding end: start 100 and end 103 map at
				// most three actions. Each package config continues after the rows that earlier
				// ones put in list.
				int compStart = ConfigUtil.getInt("moniror.component.range.start") + list.size();
				int compEnd = ConfigUtil.getInt("moniror.component.range.end");
				for (Iterator<String> it = confMap.keySet().iterator(); it.hasNext() && compStart < compEnd;) {
					list.add(new String[] { it.next(), String.valueOf(compStart++) });
				}
			} else if (OperateType.COLLECTION.getName().equals(ot.getName()) && pt.supportCollection) {
				String nameSpace = null;
				String basePath = ActionDataHelper.getBasePath(ServletActionContext.getRequest());
				for (Iterator<ActionConfig> it = confMap.values().iterator(); it.hasNext();) {
					ActionConfig ac = it.next();
					String name = ac.getName();
					// All actions in confMap come from one package, so the namespace is resolved
					// from the first action and reused.
					if (nameSpace == null) {
						nameSpace = ActionDataHelper.getPackageNameSpace(ac.getPackageName());
						if (!nameSpace.endsWith("/"))
							nameSpace += "/";
					}
					// Only the scheme is prepended to basePath. The trailing "?" lets
					// ActionUrlHelper append query suffixes directly.
					String reqUrl = "http:" + basePath + nameSpace + name + ".html?";
					list.add(new String[] { "http:" + basePath, nameSpace, name, reqUrl });
				}
				// An empty row separates packages in the CSV, and its missing column 3 makes
				// ActionUrlHelper skip it.
				list.add(new String[] {});
			}
			return list;
		}

		public static void handleConfigInf(List<String[]> list, OperateType ot) {
			if (OperateType.MAPPING.getName().equals(ot.getName()))
				try {
					// The header row goes in at index 0, after all data rows have been collected.
					list.add(0, new String[] { "Component Name", "Mapping Value To Monitor" });
					File f = new File(PathUtils.getWebInfoPath() + "/monitor-component-mapping.csv");
					System.out.println(f.getAbsolutePath());
					StreamUtils.writerIntoCSV(f.getAbsolutePath(), list);
				} catch (Throwable e) {
					LOG.error(e);
				}
			else if (OperateType.COLLECTION.getName().equals(ot.getName()))
				try {
					// This path is kept for actionUrlArrange, which passes it to ActionUrlHelper
					// after collection.
					urlListfile = PathUtils.getWebInfoPath() + "/url-list.csv";
					File f = new File(urlListfile);
					System.out.println(f.getAbsolutePath());
					LOG.error(f.getAbsolutePath());
					StreamUtils.writerIntoCSV(f.getAbsolutePath(), list);
				} catch (Throwable e) {
					LOG.error(e);
				}
		}
	}

	private static final Log LOG = LogFactory.getLog(ActionUrlUtil.class);
	private static boolean isGenerated = false; 
	private static String urlListfile = null;
	
	
	/**
	 * export mapping csv in webinfo path if it has never been generated before. customer can ${urlList}=true to force to overwrite the file.
	 */
	public static void actionUrlArrange() {
		String urlList = ActionDataHelper.getReqParamsIgnoreCase("urlList");
		// The files are generated once per class load, or again whenever the urlList value equals
		// "true" ignoring case.
		if(!isGenerated || "true".equalsIgnoreCase(urlList)){
			collectUrl(OperateType.MAPPING);
			collectUrl(OperateType.COLLECTION);
			isGenerated = true;
			// This must follow the COLLECTION step, because that step sets urlListfile.
			ActionUrlHelper.parseOriginalURL(urlListfile);
		}
	}

	/**
	 * export mapping csv
	 */
	private static void collectUrl(OperateType oType) {
		PackageType[] packageTypes = PackageType.values();
		List<String[]> listArr = new ArrayList<String[]>();
		PackageConfig pc;
		for (PackageType tempPt : packageTypes) {
			List<PackageConfig> pList = ActionDataHelper.getSimilarPackActionConf(tempPt.getName());
			for (Iterator<PackageConfig> it = pList.iterator(); it.hasNext();) {
				 pc = it.next();
				 PackageType.assembleConfigInfo(pc.getActionConfigs(), listArr, oType, tempPt);
			}
		}
		PackageType.handleConfigInf(listArr, oType);
	}
}
