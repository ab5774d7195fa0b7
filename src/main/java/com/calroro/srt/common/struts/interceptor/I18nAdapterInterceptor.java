/*
 * Puts date format patterns for the request's culture into the value-stack context before the
 * action runs. intercept reads a single-valued culture parameter, falling back to en_us.
 * getFormatValue normalizes the culture and builds five pattern entries from two maps, which the
 * static blocks fill from configuration at class load.
 */
package com.calroro.srt.common.struts.interceptor;

import com.calroro.srt.common.util.ConfigUtil;
import com.opensymphony.xwork2.ActionInvocation;
import com.opensymphony.xwork2.interceptor.AbstractInterceptor;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * Title: I18nAdapterInterceptor<br/>
 * Description: To put the format parameters of date and float according to the
 * current locale. They will be used to format the date and float in the apps
 * front-end.<br/>
 */
public class I18nAdapterInterceptor extends AbstractInterceptor {

	public static final String EN_US = "en_us";

	public static final String DEFAULT_CULTURE_PARAMS = "culture";

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.opensymphony.xwork2.interceptor.AbstractInterceptor#intercept(com.
	 * opensymphony.xwork2.ActionInvocation)
	 */
	public String intercept(ActionInvocation invocation) throws Exception {
		Map<String, Object> params = invocation.getInvocationContext()
				.getParameters();
		String culture = getCulture(params);
		// The entries replace any keys of the same name already in the stack context.
		invocation.getStack().getContext().putAll(getFormatValue(culture));
		return invocation.invoke();
	}

	/**
	 * Get the parameters related to the format.
	 * 
	 * @param culture
	 * @return
	 */
	public static Map<String, String> getFormatValue(String culture) {
		// Lower-cases the culture and turns hyphens into underscores, so en-US becomes en_us. Both
		// maps must contain that key, or both lookups use "default". For example, if en_gb has a
		// date entry but no year-month entry, en-GB gets the default patterns for both.
		String localeTemp = StringUtils
				.replaceChars(culture.toLowerCase(), '-', '_');
		Map<String, String> m = new HashMap<String, String>();
		if (!dateFormatMap.containsKey(localeTemp) || !YearAndMonthFormatMap.containsKey(localeTemp)) { 
			localeTemp = "default";
		}
		m.put("my_date_format", dateFormatMap.get(localeTemp));
		m.put("my_YearAndMonth_format", YearAndMonthFormatMap.get(localeTemp));

		// Combined patterns are built from the date pattern; with MM/dd/yyyy,
		// sWeek_Date_sTime_AMPM becomes EEE MM/dd/yyyy h:mm a.
		m.put("my_date_format_HH_mm_ss", dateFormatMap.get(localeTemp) + " HH:mm:ss");
		m.put("sWeek_Date_sTime_AMPM", "EEE " + dateFormatMap.get(localeTemp) + " h:mm a");
		m.put("sWeek_Date_sTime", "EEE " + dateFormatMap.get(localeTemp));

		return m;
	}

	/**
	 * Get the current culture.
	 * 
	 * @param params
	 * @return
	 */
	private String getCulture(Map<String, Object> params) {
		// Only a one-element array is used; a missing parameter, a non-array value or several
		// values all give en_us.
		Object culture = params.get(DEFAULT_CULTURE_PARAMS);
		if ((culture != null) && (culture.getClass().isArray())
				&& (((Object[]) culture).length == 1)) {
			culture = ((Object[]) culture)[0];
			return culture.toString();
		}

		return EN_US;
	}

	public static final Map<String, String> dateFormatMap = new HashMap<String, String>();
	public static final Map<String, String> YearAndMonthFormatMap;
	
	static {
		String dateFormat = ConfigUtil.getString("i18n.date.format");
		if (StringUtils.isNotEmpty(dateFormat)) {
			// Entries are separated by four pipes, and each entry is a key and a pattern separated
			// by four colons, as in en_us::::MM/dd/yyyy||||de_de::::dd.MM.yyyy. Keys are stored as
			// written, so they must be lower-case with underscores to match getFormatValue. A
			// "default" entry is added only when the property is empty.
			String[] dateFormatArray = dateFormat.split("\\|\\|\\|\\|");
			for (String tempItem : dateFormatArray) {
				String[] itemArray = tempItem.split("\\:\\:\\:\\:");
				dateFormatMap.put(itemArray[0], itemArray[1]);
			}
		} else {
			dateFormatMap.put("default", "MM/dd/yyyy");
		}
		System.out.println("dateFormatMap:" + dateFormatMap);
	}
	
	static {
		YearAndMonthFormatMap = new HashMap<String, String>();
		// Parsed the same way as the date formats; MM/yyyy becomes the default only when the
		// property is empty.
		String dateFormat = ConfigUtil.getString("i18n.YearAndMonth.format");
		if (StringUtils.isNotEmpty(dateFormat)) {
			String[] dateFormatArray = dateFormat.split("\\|\\|\\|\\|");
			for (String tempItem : dateFormatArray) {
				String[] itemArray = tempItem.split("\\:\\:\\:\\:");
				YearAndMonthFormatMap.put(itemArray[0], itemArray[1]);
			}
		} else {
			YearAndMonthFormatMap.put("default", "MM/yyyy");
		}
		System.out.println("YearAndMonthFormatMap:" + YearAndMonthFormatMap);
	}
	
	
}
