package com.calroro.srt.common.util;

public class TextUtil {
    // removes line breaks and collapses whitespace around and between tags
    public static String minifyDiv(final String divContent){
        String result=divContent.replaceAll("[\r]*\n", "");
        result = result.replaceAll(">\\s+", ">");
        result = result.replaceAll("\\s+?<", "<");
        // Whitespace runs left inside text collapse to one space, e.g. "a  b" becomes "a b".
        result = result.replaceAll("\\s+", " ");
        
        return result;
    }
}
