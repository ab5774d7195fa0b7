/*
 * Fetches security data from two HTTP services. getTotalData sends a GET to a JSON lookup. The
 * other public getters go through getDataByType. There, assembleFldParam picks the field tags for
 * a type code and assemblePidParam wraps each id in an r tag. assemblePostContent joins both into
 * one XML request, getSpecData POSTs it, and the dat section of the reply is parsed with dom4j
 * into one value per requested id. The array form of getStarRating retries, by secId, the
 * positions whose share class id got no value.
 */
package com.calroro.srt.common.data;

import com.calroro.srt.common.util.io.HttpInputStreamTemplate;

import java.io.StringReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.apache.struts2.json.JSONUtil;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.io.SAXReader;
import org.dom4j.tree.AbstractElement;

public final class DataFacadeUtil {

	private static final Log LOG = LogFactory.getLog(DataFacadeUtil.class);

	/**
	 * Type codes choose the field list in assembleFldParam; any other code yields no fields.
	 */
	private static final int TYPE_MARKET_CAP = 0;
	private static final int TYPE_STAR_RATING = 1;
	private static final int TYPE_EQUITY_AND_DEBT = 2;
	private static final int TYPE_AVG_CHANGE_IN30 = 3;

	/**
	 * Symbol and region are URL-encoded into the query. Returns the first entry of "Records", or
	 * null when the list is empty or anything fails; failures are logged.
	 */
	public static Map<String, Object> getTotalData(String symbol, String region) {
		try {
			// Each placeholder is replaced once by its UTF-8 URL-encoded value, so a symbol such
			// as "A&B" becomes "A%26B" and cannot add query parameters.
			String url = "http://quotes.example/switchservice/getids.ashx?symbol=${symbol}&region=${region}&d=1&lang=&cur=";
			url = StringUtils.replaceOnce(url, "${symbol}", URLEncoder.encode(symbol, "UTF-8"));
			url = StringUtils.replaceOnce(url, "${region}", URLEncoder.encode(region, "UTF-8"));
			HttpClient client = new DefaultHttpClient();
			HttpGet get = new HttpGet(url);
			HttpResponse response = null;
			response = client.execute(get);

			String res = EntityUtils.toString(response.getEntity(), "UTF-8");
			// The connection manager is shut down once the body is read, so each call uses a fresh
			// client.
			client.getConnectionManager().shutdown();
			Map<String, Object> m = (Map<String, Object>) JSONUtil
					.deserialize(res);
			List<Map> lists = (List<Map>) m.get("Records");
			for (Map map : lists) {
				return map;
			}
		} catch (Exception e) {
			LOG.error("symbol:" + symbol, e);
		}
		return null;
	}

	/**
	 * Any exception is logged and, like a null reply, becomes an empty string, which getDataByType
	 * treats as no data.
	 */
	private static String getSpecData(String[] flds, String[] iParams) {
		String res = null;
		try {
			String httpUrl = "http://datacenter.example/rdcinternal1113/researchdatacenter.aspx";
			StringBuilder txt = assemblePostContent(flds, iParams);
			StringEntity se = new StringEntity(txt.toString(), "UTF-8");
			se.setContentType("application/x-www-form-urlencoded");
			res = HttpInputStreamTemplate.executePost(httpUrl, se);
		} catch (Exception e) {
			LOG.error(e);
		}
		return res == null ? "" : res;
	}

	/**
	 * Concatenates the tags with no separator. One field and one id give <req ...><flds><f
	 * i="ST159" /></flds><dat><r i="X" /></dat></req>.
	 */
	private static StringBuilder assemblePostContent(String[] flds,
			String[] iParams) {
		StringBuilder txt = new StringBuilder();
		txt.append("<req action=\"get\" subtype=\"list\" version=\"MsDataApi_1.0\" lang=\"ENU\" chunklimit=\"1000\">");
		txt.append("<flds>");
		for (String fld : flds) {
			txt.append(fld);
		}
		txt.append("</flds>");
		txt.append("<dat>");
		for (String iparam : iParams) {
			txt.append(iparam);
		}
		txt.append("</dat>");
		txt.append("</req>");
		return txt;
	}

	/**
	 * Returns one f tag per field of the type (1, 2, 5 or 1 tags); an unknown type gives an empty
	 * array.
	 */
	private static String[] assembleFldParam(int type) {
		String[] flds;
		switch (type) {
		case TYPE_MARKET_CAP:
			flds = new String[1];
			flds[0] = "<f i=\"ST159\" />";
			break;
		case TYPE_STAR_RATING:
			flds = new String[2];
			flds[0] = "<f i=\"RR01Y\" />";
			flds[1] = "<f i=\"PM545\" />";
			break;
		case TYPE_EQUITY_AND_DEBT:
			flds = new String[5];
			flds[0] = "<f i=\"STA05\" />";
			flds[1] = "<f i=\"FMB2V\" />";
			flds[2] = "<f i=\"FMB2L\" />";
			flds[3] = "<f i=\"ST319\" />";
			flds[4] = "<f i=\"ST215\" />";
			break;
		case TYPE_AVG_CHANGE_IN30:
			flds = new String[1];
			flds[0] = "<f i=\"ST167\" />";
			break;

		default:
			flds = new String[0];
		}
		return flds;
	}

	/**
	 * Each id is inserted verbatim into the i attribute. A null id leaves the template unchanged,
	 * because replaceOnce returns its text as is for a null replacement.
	 */
	private static String[] assemblePidParam(String[] shareClassIdArr) {
		String iParams[] = new String[shareClassIdArr.length];
		for (int i = 0; i < shareClassIdArr.length; i++) {
			iParams[i] = StringUtils.replaceOnce("<r i=\"${pidVal}\" />",
					"${pidVal}", shareClassIdArr[i]);
		}
		return iParams;
	}

	/**
	 * A missing row gives null.
	 */
	private static String getDataByType(String shareClassId, int type) {
		List<String> dataList = getDataByType(
				new String[] { shareClassId }, type);
		if (dataList != null && !dataList.isEmpty())
			return dataList.get(0);
		return null;
	}

	/**
	 * Results are positional: entry i belongs to shareClassId[i], and the list has one entry per
	 * requested id unless the reply is empty or unparsable.
	 */
	private static List<String> getDataByType(String shareClassId[], int type) {
		String[] flds = assembleFldParam(type);
		String[] iParams = assemblePidParam(shareClassId);
		String xmlInfo = getSpecData(flds, iParams);
		// Stays empty when the reply is empty or cannot be parsed; the single-id overload then
		// returns null.
		List<String> resList = new ArrayList<String>(0);
		if (StringUtils.isNotEmpty(xmlInfo)) {
			// If the reply has no dat section, substringBetween gives null and the builder appends
			// the text "null". The document then parses with no r rows, and every id gets null.
			xmlInfo = StringUtils.substringBetween(xmlInfo, "<dat>", "</dat>");
			StringBuilder sb = new StringBuilder(128);
			// The r rows are wrapped in a synthetic root with an XML declaration so they form one
			// well-formed document.
			sb
					.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?><xmlRoot>");
			sb.append(xmlInfo);
			sb.append("</xmlRoot>");
			SAXReader reader = new SAXReader();
			StringReader sr = null;
			try {
				Document dom = reader.read(sr = new StringReader(sb.toString()));
				List<?> list = dom.selectNodes("/xmlRoot/r");
				AbstractElement aElement = null;
				String res = null;
				String id = null;
				// k walks the returned rows while i walks the requested ids; k advances only when
				// a row's id matches.
				int k = 0;
				for (int i = 0; i < shareClassId.length; i++) {
					if (k < list.size()) {
						aElement = (AbstractElement) list.get(k);
						if (aElement == null) {
							resList.add(null);
						} else {
							id = aElement.attributeValue("i");
							// String.valueOf turns a missing i attribute into "null". Only the
							// text before the first ';' is compared, so "ABC;2" compares as "ABC".
							id = String.valueOf(id).split(";")[0];
							if (id.equals(shareClassId[i])) {
								k++;
							}
							// Equity/debt rows hold several "c" elements; join them as i=v#
							List<?> subElems = aElement.elements("c");
							if (type == TYPE_EQUITY_AND_DEBT
									&& subElems != null && subElems.size() > 1) {
								StringBuilder subSb = new StringBuilder(
										64);
								AbstractElement tempSubElem = null;
								String attrI;
								String attrV;
								for (int j = 0; j < subElems.size(); j++) {
									tempSubElem = (AbstractElement) subElems
											.get(j);
									attrI = tempSubElem.attributeValue("i");
									attrV = tempSubElem.attributeValue("v");
									subSb.append(String.valueOf(attrI)
											.trim());
									subSb.append("=");
									subSb.append(String.valueOf(attrV)
											.trim());
									subSb.append("#");
								}
								// Two c elements with i=X v=1 and i=Y v=2 give "X=1#Y=2#".
								resList.add(subSb.toString());
							} else {
								// Takes the first c child; its v attribute is the value for this
								// id.
								aElement = (AbstractElement) aElement
										.element("c");
								if (aElement == null) {
									resList.add(null);
								} else {
									res = aElement.attributeValue("v");
									// Request [A,B,C] with rows A and C: A matches (k=1); row C is
									// held against B, so B gets null and k stays; then C matches.
									if (id.equals(shareClassId[i])) {
										resList.add(res);
									} else {
										resList.add(null);
									}
								}
							}
						}
					} else {
						// Ids beyond the number of returned rows get null, keeping the list
						// aligned with the request.
						resList.add(null);
					}
				}
				return resList;
			} catch (DocumentException e) {
				// A parse failure is logged after the reader closes, and the still empty list is
				// returned.
				LOG.error(e);
			} finally {
				if (sr != null)
					sr.close();
			}
		}
		return resList;
	}

	private static String getStarRating(String shareClassId) {
		return getDataByType(shareClassId, TYPE_STAR_RATING);
	}

	public static String getMarkerCap(String shareClassId) {
		return getDataByType(shareClassId, TYPE_MARKET_CAP);
	}

	public static List<String> getMarkerCap(String[] shareClassId) {
		return getDataByType(shareClassId, TYPE_MARKET_CAP);
	}

	public static String getAvgChangeIn30Days(String shareClassId) {
		return getDataByType(shareClassId, TYPE_AVG_CHANGE_IN30);
	}

	public static List<String> getAvgChangeIn30Days(String[] shareClassId) {
		return getDataByType(shareClassId, TYPE_AVG_CHANGE_IN30);
	}

	/**
	 * Rebuilds a map from the "i=v#" string. "X=1#Y=2#" gives {X=1, Y=2} because split drops the
	 * trailing empty entry. A part like "X=" splits to one piece and is skipped, and so is a plain
	 * single value such as "5", which leaves the map empty.
	 */
	public static Map<String, String> getEquityAndDebt(String shareClassId) {
		String result = getDataByType(shareClassId, TYPE_EQUITY_AND_DEBT);
		Map<String, String> resMap = new HashMap<String, String>();
		if (StringUtils.isNotEmpty(result)) {
			String[] entries = result.split("#");
			String[] val;
			for (String r : entries) {
				val = r.split("=");
				if (val == null || val.length == 2) {
					resMap.put(val[0], val[1]);
				}
			}
			return resMap;
		}
		return resMap;
	}

	/**
	 * Returns null when both ids are blank. The share class id is tried first, and the secId is
	 * used when that gives null or empty.
	 */
	public static String getStarRating(String shareClassId, String secId) {
		if (StringUtils.isEmpty(shareClassId)
				&& StringUtils.isEmpty(secId))
			return null;
		String res = null;
		if (StringUtils.isNotEmpty(shareClassId)) {
			res = getStarRating(shareClassId);
		}
		if (StringUtils.isEmpty(res)) {
			res = getStarRating(secId);
		}
		return res;
	}

	public static List<String> getStarRating(String[] shareClassId,
			String[] secId) {
		// Both arrays must be non-empty and the same length, because position i of each refers to
		// the same security.
		if (ArrayUtils.isEmpty(shareClassId) || ArrayUtils.isEmpty(secId)) {
			return null;
		}
		if (!ArrayUtils.isSameLength(shareClassId, secId)) {
			return null;
		}
		List<String> res = null;
		res = getDataByType(shareClassId, TYPE_STAR_RATING);
		// The list is empty when the service returned nothing, so every secId is tried instead.
		if (res == null || res.isEmpty()) {
			res = getDataByType(secId, TYPE_STAR_RATING);
			return res;
		}
		List<String> secIdRetryList = new ArrayList<String>(20);
		String tempVal = null;
		for (int i = 0; i < res.size(); i++) {
			tempVal = res.get(i);
			if (tempVal == null) {
				secIdRetryList.add(secId[i]);
			}
		}
		// Retries only the null positions, in order; secRes entries map back to them one by one.
		if (!secIdRetryList.isEmpty()) {
			List<String> secRes = getDataByType(secIdRetryList
					.toArray(new String[secIdRetryList.size()]),
					TYPE_STAR_RATING);
			if (secRes != null) {
				int k = 0;
				int size = secRes.size();
				for (int i = 0; i < res.size(); i++) {
					tempVal = res.get(i);
					if (tempVal == null) {
						// Example: res [5,null,null] retries [s2,s3]; secRes [3,null] makes res
						// [5,3,null]. The bound check leaves null when fewer values come back.
						res.set(i, k < size ? secRes.get(k) : null);
						k++;
					}
				}
				return res;
			}
		}
		return res;
	}

	/**
	 * Manual check: resolves two tickers through SecurityInfo, then requests market cap for four
	 * slots, one left null, and prints the positional list.
	 */
	public static void main(String[] args) {
		SecurityInfo tickerInfo = new SecurityInfo("IBM",
				"USA");
		System.out.println(tickerInfo.getCUSIP());
		SecurityInfo tickerInfo2 = new SecurityInfo("HP",
				"USA");
		String[] ss = new String[4];
		ss[0] = tickerInfo.getShareClassId();
		ss[2] = tickerInfo2.getShareClassId();
		ss[3] = "00000000000000";
		List<String> val = getMarkerCap(ss);
		System.out.println(val);
	}
}
