package com.calroro.srt.common.freemarker.ext;

import freemarker.template.TemplateMethodModel;
import freemarker.template.TemplateModelException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class is responsible to handle the library type, and return the real string or date data to FreeMarker.
 */
public class CustomeFreemarkerHandler implements TemplateMethodModel {

    private static final Log LOG = LogFactory.getLog(CustomeFreemarkerHandler.class.getName());

    /**
     * Created eagerly when the class loads. The handler map is filled only in the constructor and
     * is never changed afterwards.
     */
    private static final CustomeFreemarkerHandler cfh = new CustomeFreemarkerHandler();

    /**
     * a handler map which can hold all the handlers.
     */
    private Map<String, AbstractHandler> handlerMap = new TreeMap<String, AbstractHandler>();

    /**
     * 
     * The constructor is private now, if you want to add more data type handler, please change the constructor.
     */
    private CustomeFreemarkerHandler() {
        // Each handler is stored under its getHandlerType value, so a second handler with the same
        // type would replace the first.
        AbstractHandler ah = new StringHandler();
        handlerMap.put(ah.getHandlerType(), ah);

        ah = new DateHandler();
        handlerMap.put(ah.getHandlerType(), ah);
    }

    /**
     * 
     * If you want to add new handler, please modify the constructor.
     * 
     * @return CustomeFreemarkerHandler
     */
    public static CustomeFreemarkerHandler getInstance() {
        return cfh;
    }

    /**
     * 
     * FreeMarker's framework will invoke the method to handle the original data. But if you want to add the new data
     * handling, in some case, you can also invoke this method directly.
     * 
     * @param list
     * @return Object
     * @throws TemplateModelException
     */
    @Override
    @SuppressWarnings("unchecked")
    public Object exec(List list) throws TemplateModelException {
        if (list == null || list.size() == 0) {
            throw new TemplateModelException("The parameter in freemarker file can not be null.");
        }
        // The first argument selects the handler by type name. A null first argument becomes
        // "null" and so selects no handler.
        String type = String.valueOf(list.get(0));
        AbstractHandler ah = handlerMap.get(type);
        if (ah != null) {
            // This removes the type name from the caller's own list, so the handler sees only its
            // arguments. When no type matches, the whole list, first argument included, goes to
            // the string handler.
            list.remove(0);
        }
        Object resObj = null;
        Object ctxObj = null;
        try {
            resObj = ah != null ? ah.handler(list, ctxObj) : handlerMap.get("string").handler(list, ctxObj);
        } catch (Throwable e) {
            // ctxObj is passed by value, so a handler assigning it never changes this variable.
            // After any failure resObj is null and the template receives an empty string.
            resObj = ctxObj;
            LOG.error("Parse the format data information exception:", e);
        }
        return resObj == null ? "" : resObj;

    }

    /**
     * a test for handle the data parameter
     * 
     * @param args
     * @throws Throwable
     */
    @SuppressWarnings("unchecked")
    public static void main(String[] args) throws Throwable {
        CustomeFreemarkerHandler cfh = new CustomeFreemarkerHandler();

        List<String> l = new ArrayList<String>();
        // This is not a registered type name, so both values go to the string handler.
        l.add("string(\"3809\"!200)");
        l.add("#0.00");
        String s = String.valueOf(cfh.exec(l));
        System.out.println(s);
    }
}
