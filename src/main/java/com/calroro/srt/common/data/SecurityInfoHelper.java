/*
 * Resolves a security symbol to a SecurityInfoBean and supplies its star-rating markup and report
 * flag, each backed by an HTTP call and a named cache. querySecurityInfo is the entry point: on a
 * miss it fetches JSON, takes the first record and hands it to parseJsonResponse, which reads each
 * field through the slash-path getString walker. getStarRating and getReportType take an
 * already-built bean and key their own caches on its share class ID or on its exchange and ticker.
 * The static block binds the three caches, fills the rating-to-markup table and sets the lookup
 * host before any method runs.
 */
package com.calroro.srt.common.data;

import com.calroro.srt.common.bean.SecurityInfoBean;
import com.calroro.srt.common.cache.memcached.Cache;
import com.calroro.srt.common.cache.memcached.CacheManager;
import com.calroro.srt.common.cache.memcached.Element;
import com.calroro.srt.common.exception.SecurityNotFoundException;
import com.calroro.srt.common.util.CacheManagerUtil;
import com.calroro.srt.common.util.ConfigUtil;
import com.calroro.srt.common.util.io.HttpInputStreamTemplate;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.entity.StringEntity;

public final class SecurityInfoHelper {
    private static final Log logger = LogFactory
            .getLog(SecurityInfoHelper.class);
    /**
     * Splits a path into runs of letters (object keys) and runs of digits (array indexes),
     * skipping other characters such as "/"; "Categories/0/ID" yields Categories, 0 and ID, and a
     * key mixing letters and digits would be split in two.
     */
    private static final Pattern pathPattern = Pattern
            .compile("([a-zA-Z]+)|([0-9]+)");
    /**
     * Template for the rating POST body; getStarRating replaces %SHARECLASSID% with the bean's
     * share class ID.
     */
    private static final String requestBody = ConfigUtil
            .getString("star.rating.reqest.body");
    /**
     * Maps a rating value from the rating response to its HTML span; filled once in the static
     * block and only read afterwards.
     */
    private static final Map<String, String> srMap = new HashMap<String, String>();
    private static final Cache tickerCache;
    private static final Cache starRatingCache;
    private static final Cache pdfFlagCache;
    private static String QT_DOMAIN = "";
    private static String ADMIN_DOMAIN = "http://rating.example";
    private static String QUOTE_DOMAIN = "http://pdf.example";
    static {
        CacheManager cacheManager = CacheManagerUtil
                .getInstance("ehcache_common.xml");
        tickerCache = cacheManager.getCache("security_info");
        starRatingCache = cacheManager.getCache("star_rating");
        pdfFlagCache = cacheManager.getCache("pdf_report");
        srMap.put("1", "<span class='star1'></span>");
        srMap.put("2", "<span class='star2'></span>");
        srMap.put("3", "<span class='star3'></span>");
        srMap.put("4", "<span class='star4'></span>");
        srMap.put("5", "<span class='star5'></span>");
        srMap.put("pending", "<span class='starpn'></span>");
        srMap.put("underreview", "<span class='starur'></span>");
        srMap.put("notrated", "<span class='starnr'></span>");

        // A missing or empty configured host falls back to the built-in default.
        QT_DOMAIN = ConfigUtil.getString("securityInfo.host");
        if (QT_DOMAIN == null || QT_DOMAIN.equals(""))
            QT_DOMAIN = "http://ids.example";
    }

    /**
     * Both the cache key and the request use the trimmed, upper-cased symbol. On a miss the
     * response must parse and hold at least one entry in Records; any exception is rethrown as
     * SecurityNotFoundException carrying the raw response, which is still null when the request
     * itself failed.
     */
    public static SecurityInfoBean querySecurityInfo(String symbol,
            String region) throws SecurityNotFoundException {
        String response = null;
        SecurityInfoBean secInfoBean = null;
        try {
            String ticker = symbol.trim().toUpperCase();
            String cacheKey = ticker;
            // The region suffix is part of both the cache key and the request query (there
            // URL-encoded), so "aapl " with "us" gives "AAPL&reg=US".
            if (StringUtils.isNotEmpty(region))
                cacheKey += "&reg=" + region.toUpperCase();
            Element elem = tickerCache.get(cacheKey);
            if (elem == null) {
                String url = QT_DOMAIN
                        + "/switchservice/getids.ashx?d=1&symbol=" + URLEncoder.encode(ticker, "UTF-8")
                        + (StringUtils.isNotEmpty(region) ? "&reg=" + URLEncoder.encode(region.toUpperCase(), "UTF-8") : "");
                response = HttpInputStreamTemplate.executeGet(url);
                JSONObject tmp = JSONObject.fromObject(response);
                JSONObject jsonResponse = tmp.getJSONArray("Records")
                        .getJSONObject(0);
                secInfoBean = parseJsonResponse(jsonResponse);
                // Only successfully parsed beans reach the cache; a failure throws before this
                // put, so the next call retries the request.
                tickerCache.put(new Element(cacheKey, secInfoBean));
            } else {
                secInfoBean = (SecurityInfoBean) elem.getObjectValue();
            }
            return secInfoBean;
        } catch (Exception e) {
            throw new SecurityNotFoundException(
                    "Error retrieving security information, response: "
                            + response, e);
        }
    }

    /**
     * With a null default, a path whose walk throws yields null rather than an empty string.
     */
    private static String getString(String path, JSONObject jsonResponse) {
        return getString(path, null, jsonResponse);
    }

    private static SecurityInfoBean parseJsonResponse(JSONObject jsonResponse) {
        SecurityInfoBean secInfoBean = new SecurityInfoBean();
        secInfoBean.setPrimaryIndexId(getString(
                "Categories/0/Detail/Benchmarks/0/SID", jsonResponse));
        secInfoBean.setPrimaryIndexName(getString(
                "Categories/0/Detail/Benchmarks/0/Name", jsonResponse));
        String value = getString("Categories/0/ID", jsonResponse);
        // For example "ABCDEFGHIJ" gives "GH"; a null from a failed walk or an ID under eight
        // characters gives "--".
        value = (value == null) ? "--" : (value.length() >= 8) ? value
                .substring(6, 8) : "--";
        secInfoBean.setCategoryCode(value);

        value = getString("CFID", jsonResponse);
        secInfoBean.setCompanyId(value);
        // The same CFID value fills both the company ID and the fund ID.
        secInfoBean.setFundId(value);

        secInfoBean.setName(getString("Name", jsonResponse));
        secInfoBean.setiSIN(getString("ISIN", jsonResponse));
        secInfoBean.setShareClassId(getString("SID", jsonResponse));
        secInfoBean.setcUSIP(getString("CUSIP", jsonResponse));
        // Empty-string default, so these stock fields stay non-null even when the walk throws.
        secInfoBean.setIndustry(getString("StockData/MSIndustry", "",
                jsonResponse));
        secInfoBean.setStockFlags(getString("StockData/Flags", "", jsonResponse));
        secInfoBean.setCompanyName(getString("Name", jsonResponse));
        secInfoBean.setRegion(getString("Region", jsonResponse));
        secInfoBean.setCurrency(getString("Currency", jsonResponse));
        secInfoBean.setDomicile(getString("Domicile", jsonResponse));
        secInfoBean.setCategoryId(getString("Categories/0/ID", jsonResponse));
        secInfoBean.setCategoryName(getString("Categories/0/Detail/Name",
                jsonResponse));
        secInfoBean.setMasterPortfolioId(getString("MPID", jsonResponse));
        secInfoBean.setTemplateId(getString("Categories/0/Detail/Template",
                jsonResponse));
        secInfoBean.setType(getString("Type", jsonResponse));
        secInfoBean.setFundFamilyId(getString("FundData/Family", jsonResponse));
        // If the walk throws and returns null, toUpperCase raises an exception that
        // querySecurityInfo reports as SecurityNotFoundException.
        secInfoBean.setTicker(getString("Ticker", jsonResponse).toUpperCase());
        secInfoBean.setExchangeId(getString("Exch", jsonResponse).toUpperCase());
        secInfoBean.setSectorCode(getString("StockData/IndDetail/SecCode",
                jsonResponse));
        secInfoBean.setPerformanceId(getString("PID", jsonResponse));
        // The IIV ticker is read only for type "fe" in any case; every other type gets an empty
        // string.
        secInfoBean
                .setIivTicker("fe".equalsIgnoreCase(secInfoBean.getType()) ? getString(
                        "EtfData/IIV/Ticker", jsonResponse) : "");
        return secInfoBean;
    }

    // Walks a slash-separated path of object keys and array indexes.
    private static String getString(String path, String defaultValue,
            JSONObject jsonResponse) {
        // Each token moves node one level down: a letter token looks up an object key, a digit
        // token indexes an array, and a digit token on anything but an array turns node into an
        // empty string.
        Object node = jsonResponse;
        try {
            Matcher m = pathPattern.matcher(path);
            while (m.find()) {
                // A null node partway along the path ends the walk with an empty string, not the
                // default, and so does a missing last key (after the loop).
                if (node == null)
                    return "";
                if (m.group(1) != null) {
                    if (node instanceof JSONObject)
                    {
                        // A key lookup that throws is logged at debug level and treated as an
                        // empty value instead of ending the walk.
                        try {
                            node = ((JSONObject) node).get(m.group(1));
                        } catch (Exception e) {
                            if (logger.isDebugEnabled())
                                logger.debug(e);
                            node = "";
                        }
                    }
                } else if (node instanceof JSONArray)
                    node = ((JSONArray) node).get(Integer
                            .parseInt(m.group(2)));
                else
                    node = "";
            }
        } catch (Exception ex) {
            // Any exception not handled per step ends the walk with defaultValue, which is null
            // for the two-argument overload.
            logger.warn("JSONString=[" + jsonResponse + "], path=[" + path
                    + "]", ex);
            return defaultValue;
        }
        // Non-string leaves such as numbers or nested objects come back through toString, so a
        // number 5 returns "5".
        return node == null ? "" : node.toString();
    }

    public static String getStarRating(SecurityInfoBean secInfoBean) {
        String starRating = null;
        // Cached per share class ID; the stored value is the final HTML span, not the raw rating.
        Element elem = starRatingCache.get(secInfoBean.getShareClassId());
        if (elem == null) {
            try {
                starRating = HttpInputStreamTemplate.executePost(ADMIN_DOMAIN
                        + "/rdcinternal1113/researchdatacenter.aspx",
                        new StringEntity(requestBody.replace("%SHARECLASSID%",
                                secInfoBean.getShareClassId())));
                logger.debug(starRating);
                // the rating value sits in the last v="..." attribute
                int start = starRating.lastIndexOf("v=");
                int end = starRating.indexOf("/>", start);
                // Skips the three characters of v=" and drops the two before "/>", so a tail of
                // v="4" /> yields "4".
                starRating = starRating.substring(start + 3, end - 2);
            } catch (Exception e) {
                logger.warn("Unable to retrieve Star Rating for: "
                        + secInfoBean.getExchangeId() + ":"
                        + secInfoBean.getTicker(), e);
            }
            // After a failure the leftover value, null or the unparsed response, is looked up like
            // any other, and anything not in the table becomes the not-rated span.
            if (srMap.containsKey(starRating))
                starRating = srMap.get(starRating);
            else
                starRating = "<span class='starnr'></span>";
            // Fallback spans are cached too, so a failed request is not repeated for that share
            // class while the entry stays in the cache.
            starRatingCache.put(new Element(secInfoBean.getShareClassId(),
                    starRating));
        } else
            starRating = elem.getObjectValue().toString();
        return starRating;
    }

    public static String getReportType(SecurityInfoBean secInfoBean) {
        String hasPDF = "";
        // The cache key joins exchange ID and ticker, such as "EX:ABC", while the request sends
        // only the ticker.
        String key = secInfoBean.getExchangeId() + ":"
                + secInfoBean.getTicker();
        Element elem = pdfFlagCache.get(key);
        if (elem == null) {
            hasPDF = HttpInputStreamTemplate.executeGet(QUOTE_DOMAIN
                    + "/service/pdfreport.ashx?t="
                    + secInfoBean.getTicker());
            // The raw response body is cached and returned as it is, with no parsing.
            pdfFlagCache.put(new Element(key, hasPDF));
        } else
            hasPDF = elem.getObjectValue().toString();
        return hasPDF;
    }
}
