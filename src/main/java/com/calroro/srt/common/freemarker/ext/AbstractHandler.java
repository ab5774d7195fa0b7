package com.calroro.srt.common.freemarker.ext;

/**
 * getHandlerType supplies the registry key, so each subclass needs a distinct value.
 */
public abstract class AbstractHandler implements Handler {
    /**
     * get this type of handler
     * 
     * @return String
     */
    protected abstract String getHandlerType();
}
