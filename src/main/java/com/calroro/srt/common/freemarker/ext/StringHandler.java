package com.calroro.srt.common.freemarker.ext;

import java.text.DecimalFormat;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * This class is responsible for return the formatted number data. If the first parameter is "", it returns "". If the
 * second parameter is null or "", it will do nothing and return the original data.
 * 
 */
public class StringHandler extends AbstractHandler {

    public static void main(String[] args) throws Throwable {
        System.out.println((new DecimalFormat("#0.0")).format(DecimalFormat.getInstance().parse("21669.082082")));
    }

    @SuppressWarnings("unchecked")
    public Object handler(List<?> list, Object ctxObj) throws Exception {
        // Every element must be a String or toArray throws ArrayStoreException. An empty list
        // fails at params[0].
        String[] params = new String[list.size()];
        list.toArray(params);
        int paramCount = params.length;

        String value = String.valueOf(params[0]);
        ctxObj = value;
        String format = paramCount > 1 ? params[1] : "";

        if (StringUtils.isEmpty(value)) {
            return "";
        }

        if (StringUtils.isNotEmpty(format)) {
            // Parsing uses the default locale's number format. For example, "21669.082082" with
            // "#0.0" gives "21669.1" where '.' is the decimal separator.
            return (new DecimalFormat(format)).format(DecimalFormat.getInstance().parse(value));
        } else {
            return value;
        }
    }

    /**
     * Return the handler type "string"; the handler will format the first parameter with the decimal format given as
     * the second parameter and return String type data.
     * 
     * @return String
     */
    protected String getHandlerType() {
        return "string";
    }
}
