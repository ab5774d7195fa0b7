package com.calroro.srt.common.freemarker.ext;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * This class is responsible for return the formatted date data. If the first parameter is null or "", it returns "".
 * If no old format is given and the first parameter is not a date type, it just returns the original data.
 * 
 */
public class DateHandler extends AbstractHandler {

    /**
     * Arguments are the value, a pattern, then an optional second pattern. Parse errors propagate
     * to the caller, which logs them.
     */
    public Object handler(List<?> list, Object ctxObj) throws Exception {
        Object[] params = new Object[list.size()];
        list.toArray(params);
        int paramCount = params.length;

        Object value = paramCount > 0 ? params[0] : "";
        ctxObj = value;
        String oldFormat = paramCount > 1 ? String.valueOf(params[1]) : "";
        String newFormat = paramCount > 2 ? String.valueOf(params[2]) : "";
        if (value == null || "".equals(value)) {
            return "";
        }

        if (value instanceof Date) {
            // For a Date value the second argument is the output pattern, not an input pattern. A
            // new formatter is built on every call.
            return StringUtils.isNotEmpty(oldFormat) ? (new SimpleDateFormat(oldFormat)).format(value) : (new SimpleDateFormat(
            "MM/dd/yyyy")).format(value);
        } else if (StringUtils.isNotEmpty(newFormat) && StringUtils.isNotEmpty(oldFormat)) {
            // A string is parsed with the second pattern and written with the third. Text that
            // does not fit the pattern throws ParseException.
            value = (new SimpleDateFormat(newFormat)).format((new SimpleDateFormat(oldFormat)).parse(String.valueOf(value)));
            return value;
        } else if (StringUtils.isEmpty(newFormat) && StringUtils.isNotEmpty(oldFormat)) {
            // For example, "2010-08-26" with "yyyy-MM-dd" and no third argument gives
            // "08/26/2010".
            value = (new SimpleDateFormat("MM/dd/yyyy")).format((new SimpleDateFormat(oldFormat)).parse(String.valueOf(value)));
            return value;
        } else {
            // Without a second pattern, a non-Date value is returned unchanged even if a third
            // pattern is given.
            return value;
        }
    }

    /**
     * Return the handler type "date". A Date value is formatted with the second parameter, or MM/dd/yyyy if it is
     * empty. A string value is parsed with the second parameter and formatted with the third parameter, or MM/dd/yyyy
     * if the third is empty.
     * 
     * @return String
     */
    protected String getHandlerType() {
        return "date";
    }

    @SuppressWarnings("unchecked")
    public static void main(String[] args) throws Exception {
        List l = new ArrayList();
        l.add("2010-08-26");
        l.add("yyyy-MM-dd");
        DateHandler dh = new DateHandler();

        Object obj = null;
        System.out.println(dh.handler(l, obj));

    }
}
