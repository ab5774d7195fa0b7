/*
 * Cuts one page of records out of pre-rendered HTML in which each record is framed by numbered
 * RECORD_BEGIN_n and RECORD_END_n comment markers. The page can be wrapped in the text between the
 * header and footer markers. The constructor scans the markers once to set recordCount. getResult
 * then works out the page count and record range and extracts the text between the first and last
 * markers of that range.
 */
package com.calroro.srt.common.cache;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 分页
 * 
 */
public class HtmlPagination {
    private int    page;
    private int    pageSize;
    private int    pageCount;
    private int    recordCount;
    private int    from;
    private int    to;
    private String html;

    public String getResult(int page, int pageSize, boolean isIncludeHeaderFooter) {
        this.pageSize = pageSize;

        // For 23 records and pageSize 10, pageCount is 3; page 3 gives from 21 and to 30, clamped
        // to 23, so the text between RECORD_BEGIN_21 and RECORD_END_23 is returned.
        this.pageCount = (int) Math.ceil((double) recordCount / pageSize);

        if (page < 1) {
            page = 1;
        }
        if (page > pageCount) {
            page = pageCount;
        }
        this.page = page;
        this.from = (page - 1) * pageSize + 1;
        this.to = page * pageSize;
        if (to > recordCount) {
            to = recordCount;
        }
        StringBuffer sb = new StringBuffer();
        if (isIncludeHeaderFooter) {
            sb.append(substring(html, "<!--HTML_HEADER_BEGIN-->", "<!--HTML_HEADER_END-->"));
        }
        sb.append(substring(html, "<!--RECORD_BEGIN_" + from + "-->", "<!--RECORD_END_" + to + "-->"));
        if (isIncludeHeaderFooter) {
            sb.append(substring(html, "<!--HTML_FOOTER_BEGIN-->", "<!--HTML_FOOTER_END-->"));
        }
        return sb.toString();
    }

    private void calculateRecordCount() {
        // recordCount becomes the highest marker number found, not the number of markers. Only the
        // constructor runs this, so setHtml does not update it.
        Pattern p = Pattern.compile("<!--RECORD_BEGIN_([0-9]+)-->");
        Matcher m = p.matcher(html);
        while (m.find()) {
            int recordNumber = Integer.parseInt(m.group(1));
            if (recordNumber > recordCount) {
                recordCount = recordNumber;
            }
        }
    }

    public static String substring(String txt, String begin, String end) {
        // Uses the first occurrence of each marker and returns an empty string when either marker
        // is absent.
        if (txt.contains(begin) && txt.contains(end)) {
            return txt.substring(txt.indexOf(begin) + begin.length(), txt.indexOf(end));
        }
        return "";
    }

    public HtmlPagination(String html) {
        this.html = html;
        this.calculateRecordCount();
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public int getRecordCount() {
        return recordCount;
    }

    public void setRecordCount(int recordCount) {
        this.recordCount = recordCount;
    }

    public String getHtml() {
        return html;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public int getTo() {
        return to;
    }

    public void setTo(int to) {
        this.to = to;
    }
}
