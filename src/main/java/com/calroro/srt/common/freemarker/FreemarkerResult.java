/*
 * Struts FreeMarker result that maps a template location to the current product's copy under
 * WEB-INF/template and can serve or fill a component cache. execute resolves the location,
 * rewrites it with locationWrapper and hands it to doExecute. doExecute either writes a cached
 * fragment or renders the template, and when caching it stores the output. Path lookup walks the
 * product code chain from MultiProductCodeUtils, trying each code's extension folder before its
 * plain folder, and returns the first file that exists in one of three path forms. The product
 * comes from AuthFilter for the calling thread, so every lookup depends on per-request thread
 * state.
 */
package com.calroro.srt.common.freemarker;

import com.calroro.srt.common.auth.ProductEnum;
import com.calroro.srt.common.cache.CacheTypeEnum;
import com.calroro.srt.common.struts.AbstractActionSupport;
import com.calroro.srt.common.util.MultiProductCodeUtils;
import com.calroro.srt.common.util.PathUtils;
import com.calroro.srt.common.web.AuthFilter;
import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.ActionInvocation;

import freemarker.template.Template;
import freemarker.template.TemplateException;
import freemarker.template.TemplateExceptionHandler;
import freemarker.template.TemplateModel;

import java.io.CharArrayWriter;
import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.io.FileUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.commons.lang.StringUtils;
import org.apache.struts2.views.util.ResourceUtil;

public class FreemarkerResult extends org.apache.struts2.views.freemarker.FreemarkerResult {

	private static final Log LOG = LogFactory.getLog(FreemarkerResult.class);

    /**最终的模版地址*/
    private String lastFinalLocation;


    public FreemarkerResult() {
    }

    public FreemarkerResult(String location) {
        super(location);
    }

    /**
     * conditionalParse expands expressions in the configured location first, so the product lookup
     * sees the concrete path; the rewritten path is kept in lastFinalLocation.
     */
    public void execute(ActionInvocation invocation) throws Exception {
        lastFinalLocation = conditionalParse(getLocation(), invocation);
        lastFinalLocation = locationWrapper(lastFinalLocation);
        doExecute(lastFinalLocation, invocation);
    }

    /**
     * When component caching applies and a cached value exists, the method returns before any
     * template work, so preTemplateProcess and postTemplateProcess are not called for that
     * request.
     */
    @Override
    public void doExecute(String locationArg, ActionInvocation invocation) throws IOException, TemplateException {
		boolean supportCache = false;
		StringWriter stringWriter = null;
		AbstractActionSupport abstractAction = null;
		// 先判断该action中是否加入了缓存技术
		String obj = invocation.getInvocationContext().getValueStack().findString(AbstractActionSupport.SUPPORT_CACHE);
		// Boolean.valueOf treats a missing or non-"true" value as false, so caching is off unless
		// the action explicitly puts "true" on the value stack.
		if (Boolean.valueOf(obj)) {
			// With the flag set, the action must be an AbstractActionSupport or this cast throws
			// ClassCastException.
			abstractAction = (AbstractActionSupport) invocation.getAction();
			// 当缓存技术为组件缓存时
			if (abstractAction.getCacheTypeEnum().getCacheCode() == CacheTypeEnum.COMPONENT.getCacheCode()) {
				// 开始判断该组件有没被缓存
				obj = invocation.getInvocationContext().getValueStack().findString(AbstractActionSupport.COMPONENT_VALUE);
				// An empty or missing cached value counts as a miss and leads to a fresh render.
				if (StringUtils.isNotEmpty(obj)) {
					//有效则直接返回缓存内容
					getWriter().write(obj);
					return;
				} else {
					//无效则设置支持组件缓存标识,重新生成.
					supportCache = true;
					// Rendering goes into this StringWriter instead of the response, so the full
					// text can be cached and then written once.
					stringWriter = new StringWriter();
				}
			}
		}
    	
        // These inherited fields are assigned before the superclass helpers below, such as
        // createModel and deduceLocale, are called.
        location = locationArg;
        this.invocation = invocation;

        configuration = getConfiguration();
        wrapper = getObjectWrapper();

        // get the template
      
        if (!locationArg.startsWith("/")) {	//相对路径
        	// A relative location is resolved against the request's resource base, so a bare
        	// "x.ftl" becomes base + "/x.ftl".
        	ActionContext ctx = invocation.getInvocationContext();
        	HttpServletRequest req = (HttpServletRequest) ctx.get("com.opensymphony.xwork2.dispatcher.HttpServletRequest");
        	String base = ResourceUtil.getResourceBase(req);
        	locationArg = base+"/"+locationArg;
        }
        Template template = configuration.getTemplate(locationArg, deduceLocale());
        TemplateModel model = createModel();

        // If preTemplateProcess returns false, nothing is rendered and postTemplateProcess is
        // skipped as well.
        if (preTemplateProcess(template, model)) {
            try {
            	//首先要判断是否 需要利用缓存技术..
                Writer writer = supportCache ? stringWriter : getWriter();
                if (isWriteIfCompleted()
                        || (configuration.getTemplateExceptionHandler() == TemplateExceptionHandler.RETHROW_HANDLER)) {
                    // We process the template to a temporary CharArrayWriter first, because FreeMarker's
                    // templateProcess() method flushes its output writer before returning. This will
                    // commit the HTTP response before we get a chance to detect any errors in the
                    // template processing. By writing to a temporary CharArrayWriter, we are able to
                    // avoid the premature write to the HTTP response.
                    //将处理结果放入 内存中的一个临时缓存区中...
                    CharArrayWriter charArrayWriter = new CharArrayWriter();
                    try {
                        template.process(model, charArrayWriter);
                        charArrayWriter.flush();
                        
                        //将数据写入writer
                        charArrayWriter.writeTo(writer);
                    } finally {
                        if (charArrayWriter != null) {
                            charArrayWriter.close();
                        }
                    }
                } else {
                    // This pathway is used when writeIfCompleted=false and
                    // TemplateExceptionHandler != RETHROW_HANDLER. In this case,
                    // we allow output to be written (using write), but we are unable
                    // to set the response status/content type, because these have
                    // already been committed.
                    template.process(model, writer);
                }
                //是否需要将处理结果设置 缓存....
                if(supportCache) {
                	 // Only reached after a successful render, because an exception from process
                	 // skips the caching. The same text is stored under the key from COMPONENT_KEY
                	 // and then sent to the response.
                	 String value = stringWriter.toString();
                	 String key = invocation.getInvocationContext().getValueStack().findString(AbstractActionSupport.COMPONENT_KEY);
                	 abstractAction.getCacheOperation().putCache(key, value, CacheTypeEnum.COMPONENT);
                	 //输出新生成的内容
                	 getWriter().write(value);
                }
            } finally {
                postTemplateProcess(template, model);
            }
        }
    }
    
   
    
    /**
     * Holds the path used by the most recent execute call on this instance, after product
     * rewriting.
     */
    public String getLastFinalLocation() {
		return lastFinalLocation;
	}

	public void setLastFinalLocation(String lastFinalLocation) {
		this.lastFinalLocation = lastFinalLocation;
	}

	/**
	 * Strips every "WEB-INF/template/" occurrence and looks the remainder up in product folders.
	 * On success it also replaces this result's configured location. On failure it returns the
	 * input unchanged, prefix included.
	 */
	public String locationWrapper(String location) throws Exception {
    	String templocation = location.replace("WEB-INF/template/", "");
    	String resultPath = getTemplateFilePath(templocation, true, PT_WEB_INFO);
    	if(resultPath != null) {
    		this.setLocation(resultPath);
    	}
    	return resultPath == null ? location : resultPath;
    }
    
    /**
	 * 将模版地址转换为/WEB-INF/template/下对应产品的模版路径.<br>
	 * 例如：<br>
	 * location = "template/peer/PerfPeerUnivRank10year.ftl" <br>
	 * return "/WEB-INF/template/jp/template/peer/PerfPeerUnivRank10year.ftl"; <br>
	 * location = "template/peer/PerfPeerUnivRank10year.ftl" <br>
	 * return "/WEB-INF/template/template/peer/PerfPeerUnivRank10year.ftl"; <br>
	 * 
	 * 
	 * @param location
	 * @return 找不到时返回null
	 */
    public static String locationWrapperWebInfo(String location){
    	// Unlike locationWrapper, this does not touch the instance location and returns null when
    	// no product folder holds the file.
    	String templocation = location.replace("WEB-INF/template/", "");
       	return getTemplateFilePath(templocation, true, PT_WEB_INFO);
    }
    
    /**
	 * 将模版地址转换为相对于模版根目录的产品模版路径;<br>
	 * 找不到时返回原地址.
	 * 
	 * @param location
	 * @return
	 * @throws Exception
	 */
    public static String locationWrapperForCache(String location) throws Exception {
    	// The prefix is not stripped here, and the result is in PT_UN_WEB_INFO form, for example
    	// "jp/template/peer/X.ftl".
    	String res = getTemplateFilePath(location, true, PT_UN_WEB_INFO);
		return res == null ? location : res;
	}
    
    /**
	 * 将模版地址转换为物理文件绝对路径；<br>
	 * 例如：<br>
	 * location = "template/peer/PerfPeerUnivRank10year.ftl" <br>
	 * return "D:\java\apache-tomcat-6.0.43\webapps\toolkit\WEB-INF\template\jp\template/peer/PerfPeerUnivRank10year.ftl";<br>
	 * location = " WEB-INF/template/template/peer/PerfPeerUnivRank10year.ftl" <br>
	 * return "D:\java\apache-tomcat-6.0.43\webapps\toolkit\WEB-INF\template\template/peer/PerfPeerUnivRank10year.ftl<br>
	 * 
	 * @param location
	 * @return
	 */
	public static String fileAbsolutePath(String location) {
		// 先去掉WEB-INF/template/前缀
		location = location.replace("WEB-INF/template/", "");

		// Lookup here never copies files, because supportCopy is false, and it returns null when
		// the file is not found.
		return getTemplateFilePath(location, false, PT_ABSOLUTE_TYPE);
	}
	
	private static String getTemplateFilePath(String location, boolean supportCopy, int pt) {
		try {
			// A leading separator is added when the location starts with neither "/" nor "\", so
			// "template/a.ftl" becomes File.separator + "template/a.ftl" before it is joined to a
			// product code.
			location = ((!location.startsWith("/") && !location.startsWith("\\")) ? File.separator : "") + location;
			// Only the first "/WEB-INF" match matters in practice: a path ending ".../WEB-INF"
			// becomes ".../WEB-INF/template/", the root that product codes are appended to.
			String web_inf_template_folder = PathUtils.getWebInfoPath().replaceAll(
					"/WEB-INF", "/WEB-INF/template/");
			ProductEnum productEnum = AuthFilter.getProductFromCurrThread();
			String productCode = productEnum.getProductName();
			String extPath = productEnum.getExtPath();
			
			/** 根据以下文件夹顺序进行查询文件 
			 * 产品编码(jp/lt)--根据继承关系往下数
			 * 基础文件夹(template/)
			 * ***/
			List<String> productCodeChain = MultiProductCodeUtils.getProducodeChain(productCode);
			// Codes are tried in chain order and the first match wins. For code "jp" and
			// "/template/peer/X.ftl", the plain candidate is "jp/template/peer/X.ftl", and the
			// candidate with extPath inserted after "jp" is checked before it.
			for (String pc : productCodeChain) {
				String originalPath = pc + location;
				String extVersionPath = pc + extPath + location;
				//扩展版本优先
				String result = findPath(location, supportCopy, pt,
						web_inf_template_folder, productCode, pc, extVersionPath);
				if(result==null){
					result = findPath(location, supportCopy, pt,
							web_inf_template_folder, productCode, pc, originalPath);
				}
				
				if(result!=null) return result;
			}
			// Also returned when the chain is empty.
			return null;
		} catch (Exception e) {
			// Any exception is logged and reported as null, the same as a template that does not exist.
			LOG.error("template path not resolved: " + location, e);
			return null;
		}
	}
	/**
	 * Checks one candidate path under the template root and returns null when no file exists
	 * there.
	 */
	private static String findPath(String location, boolean supportCopy,
			int pt, String web_inf_template_folder, String productCode,
			String pc, String wrapLoc) throws IOException {
		String absolutePath = web_inf_template_folder + wrapLoc;
		if(new File(absolutePath).exists()){
			// When copying is allowed and the product is marked duplicate, a file found under
			// another code in the chain is copied into the current product's folder using the
			// original location, not the extension path. The returned path still points at where
			// the file was found.
			if (supportCopy && MultiProductCodeUtils.isDuplicate(productCode)) {
				//确保当前产品标识对应的文件夹下文件存在
				String currentProductCodeFolderLocation = web_inf_template_folder + productCode + location;
				String sourcePath = web_inf_template_folder + wrapLoc;
				if(!productCode.equals(pc)){
					FileUtils.copyFile(new File(sourcePath),  new File(currentProductCodeFolderLocation));
				}
			}
			// PT_ABSOLUTE_TYPE gives the file system path and PT_WEB_INFO gives
			// "/WEB-INF/template/" + candidate. Any other value, including PT_UN_WEB_INFO, gives
			// the bare candidate such as "jp/template/peer/X.ftl".
			return (pt == PT_ABSOLUTE_TYPE) ? absolutePath : (pt == PT_WEB_INFO)?WEB_INF_TEMPLATE + wrapLoc : wrapLoc;
		}else return null;
	}
	
	private static String WEB_INF_TEMPLATE = "/WEB-INF/template/";
	/**
	 * Selects the path form returned by findPath.
	 */
	public static final int PT_WEB_INFO = 0;
	public static final int PT_UN_WEB_INFO = 1;
	public static final int PT_ABSOLUTE_TYPE = 2;
}
