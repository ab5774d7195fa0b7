/*
 * FreeMarker function that multiplies a number by exchange-rate close values from TSUtil. The
 * count and model types of the arguments pick the rule: the session currency or a named currency,
 * latest or as-of rates, and a single rate or a from/to cross rate. Each path parses the first
 * argument as a double. Any combination that matches no branch, including an empty or null list,
 * returns null.
 */
package com.calroro.srt.common.freemarker;

import com.calroro.srt.common.timeseries.TSUtil;
import com.calroro.srt.common.util.Local;
import com.calroro.srt.common.web.AuthFilter;

import freemarker.ext.beans.DateModel;
import freemarker.template.SimpleScalar;
import freemarker.template.TemplateMethodModelEx;
import freemarker.template.TemplateModelException;

import java.util.Date;
import java.util.List;

/**
 * 货币转换自定义函数. 支持从任何可用货币到任何其他可用货币的实时/历史兑换. 1. ${convertCurrency(value)} ===
 * value * 用户选择的货币对应的最新美元汇率(close) 2. ${convertCurrency(value, currency)} ===
 * value * 指定的currency对应的最新美元汇率(close). 3. ${convertCurrency(value, currency,
 * actAsOfDate)} === value * 指定的currency对应actAsOfDate当天及之前最近的一条美元汇率 4.
 * ${convertCurrency(value, fromCur, toCur)} === value /
 * fromCur对应的当前最新美元汇率(close) * toCur对应的当前最新美元汇率(close) 5. ${convertCurrency(value,
 * fromCur, toCur, actAsOfDate)} === value / fromCur对应actAsOfDate当天及之前最近的一条美元汇率 *
 * toCur对应actAsOfDate当天及之前最近的一条美元汇率
 */
public class CurrencyMethod implements TemplateMethodModelEx {
	@SuppressWarnings("rawtypes")
	@Override
	public Object exec(List arguments) throws TemplateModelException {
		// 1. ${convertCurrency(value)} === value *
		// 用户选择的货币对应的最新美元汇率(close)
		if (arguments == null || arguments.size() == 0) {
			// Returning null rather than throwing lets the template decide how to show a missing
			// value.
			return null;
		}
		if (arguments.size() == 1) {
			// The target currency comes from the thread-local session value, so this form depends
			// on AuthFilter having stored one; for example, 100 with a close of 7.0 gives 700.0.
			String currency = (String) Local.get(AuthFilter.CURRENCY);
			// The argument's toString text is parsed, so text that cannot be read as a double
			// throws NumberFormatException.
			Double value = Double.valueOf(arguments.get(0).toString());
			double exchangeRate = TSUtil.getLatestExchangeRate(currency).getClose();
			return value * exchangeRate;
		}
		// 2. ${convertCurrency(value, currency)} === value *
		// 指定的currency对应的最新美元汇率(close).
		// 3. ${convertCurrency(value, currency, actAsOfDate)} === value *
		// 指定的currency对应actAsOfDate当天及之前最近的一条美元汇率
		if (arguments.size() == 2) {
			Double value = Double.valueOf(String.valueOf(arguments.get(0)));
			Object source2 = arguments.get(1);
			// The type of the second argument decides the rule. A DateModel means the session
			// currency as of that date, and a SimpleScalar means a named currency at its latest
			// rate. Any other model type skips both branches, fails the later size checks and ends
			// at the final null.
			if (source2 instanceof DateModel) {
				String currency = (String) Local.get(AuthFilter.CURRENCY);
				Date actAsOfDate = ((DateModel) source2).getAsDate();
				// TSUtil is handed a java.sql.Date built from the same millisecond value as the
				// template date.
				double exchangeRate = TSUtil.getExchangeRateAsOf(currency, new java.sql.Date(actAsOfDate.getTime())).getClose();
				return value * exchangeRate;
			} else if (source2 instanceof SimpleScalar) {
				String currency = String.valueOf(arguments.get(1));
				double exchangeRate = TSUtil.getLatestExchangeRate(currency).getClose();
				return value * exchangeRate;
			}
		}
		// 4. ${convertCurrency(value, fromCur, toCur)} === value /
		// fromCur对应的当前最新美元汇率(close) *
		// toCur对应的当前最新美元汇率(close)
		// 5. ${convertCurrency(value, fromCur, toCur, actAsOfDate)} === value /
		// fromCur对应actAsOfDate当天及之前最近的一条美元汇率 *
		// toCur对应actAsOfDate当天及之前最近的一条美元汇率
		if (arguments.size() == 3) {
			Double value = Double.valueOf(arguments.get(0).toString());
			Object source3 = arguments.get(2);
			// With a date third, only the second argument's as-of rate is used, so value 100 with
			// a close of 7.0 gives 700.0 and no from-currency rate is applied.
			if (source3 instanceof DateModel) {
				String toCur = String.valueOf(arguments.get(1));
				Date actAsOfDate = ((DateModel) source3).getAsDate();
				double exchangeRate2 = TSUtil.getExchangeRateAsOf(toCur, new java.sql.Date(actAsOfDate.getTime())).getClose();
				return value * exchangeRate2;
			} else if (source3 instanceof SimpleScalar) {
				String fromCur = String.valueOf(arguments.get(1));
				String toCur = String.valueOf(arguments.get(2));
				double exchangeRate1 = TSUtil.getLatestExchangeRate(fromCur).getClose();
				double exchangeRate2 = TSUtil.getLatestExchangeRate(toCur).getClose();
				// Cross rate: dividing by the from-rate and multiplying by the to-rate, so 100
				// with closes 0.9 and 7.0 gives about 777.78. A zero close gives Infinity or NaN
				// under double arithmetic instead of an exception.
				return value / exchangeRate1 * exchangeRate2;
			}
		}
		if (arguments.size() == 4) {
			Double value = Double.valueOf(arguments.get(0).toString());
			String fromCur = String.valueOf(arguments.get(1));
			String toCur = String.valueOf(arguments.get(2));
			Object source4 = arguments.get(3);
			// A fourth argument that is not a DateModel falls back to the latest rates, which
			// matches the three-argument cross-rate form.
			if (!(source4 instanceof DateModel)) {
				double exchangeRate1 = TSUtil.getLatestExchangeRate(fromCur).getClose();
				double exchangeRate2 = TSUtil.getLatestExchangeRate(toCur).getClose();
				return value / exchangeRate1 * exchangeRate2;
			}
			Date actAsOfDate = ((DateModel) source4).getAsDate();
			// Both rates are taken for the same date, so the cross rate reflects one moment.
			double exchangeRate1 = TSUtil.getExchangeRateAsOf(fromCur, new java.sql.Date(actAsOfDate.getTime())).getClose();
			double exchangeRate2 = TSUtil.getExchangeRateAsOf(toCur, new java.sql.Date(actAsOfDate.getTime())).getClose();
			return value / exchangeRate1 * exchangeRate2;
		}
		// Reached for more than four arguments, or for a two- or three-argument call whose last
		// model type matched neither branch.
		return null;
	}
}
