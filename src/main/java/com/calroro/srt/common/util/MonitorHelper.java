/*
 * Builds a MonitorBean for a finished action from its start time and logs it at info level.
 */
package com.calroro.srt.common.util;

import com.calroro.srt.common.bean.MonitorBean;

import javax.servlet.ServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Records the cost of each request as a MonitorBean in the log.
 */
public final class MonitorHelper {

	private static final Log LOG = LogFactory.getLog(MonitorHelper.class);

	private MonitorHelper() {
	}

	public static MonitorBean initMonitor(ServletResponse response, long start, String actionName) {
		// The return code is always 0, and the cost is elapsed milliseconds times 1000: a start 12
		// ms ago gives costUs=12000, so the resolution stays at whole milliseconds.
		MonitorBean bean = new MonitorBean(0, (System.currentTimeMillis() - start) * 1000, actionName);
		LOG.info("monitor action=" + bean.getActionName() + " retcode="
				+ bean.getRetcode() + " costUs=" + bean.getCostUs());
		return bean;
	}
}
