package com.calroro.srt.common.freemarker.ext;

import java.util.List;

/**
 * The interface is for handle the numeric data and the Date data.
 */
public interface Handler {

    /**
     * This method handles the original data and returns the formatted result. The method throws all the exception to
     * it's caller.
     * 
     * @param list
     * @param ctxObj
     * @return Object
     * @throws Exception
     */
    Object handler(List<?> list, Object ctxObj) throws Exception;

}
