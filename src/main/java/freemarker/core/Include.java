/*
 * Template include directive that resolves the target name against the including template's
 * directory and the current thread's product before loading it. At parse time the constructor
 * fixes what it can: the including template's directory, a literal encoding and a literal parse
 * flag. It keeps the remaining expressions for accept to evaluate on each render. accept either
 * lets the AOL product swap in its own header or footer, or rewrites the name through configured
 * replacement rules or product-path stripping with a web-inf lookup. It then includes the loaded
 * template into the environment.
 */
package freemarker.core;

import com.calroro.srt.common.auth.ProductEnum;
import com.calroro.srt.common.freemarker.FreemarkerResult;
import com.calroro.srt.common.struts.interceptor.AdsInterceptor;
import com.calroro.srt.common.util.ConfigUtil;
import com.calroro.srt.common.web.AuthFilter;
import com.opensymphony.xwork2.ActionContext;

import freemarker.cache.TemplateCache;
import freemarker.template.Template;
import freemarker.template.TemplateException;
import freemarker.template.TemplateModel;
import freemarker.template.TemplateScalarModel;
import freemarker.template.utility.StringUtil;
import freemarker.template.utility.UndeclaredThrowableException;

import java.io.IOException;

import org.apache.commons.lang.StringUtils;

/**
 * An instruction that includes another template into the current template.
 */
final class Include extends TemplateElement {

    static {
        System.err.println("I have loaded by customize class loader");
    }

    private Expression includedTemplateName;
    private Expression encodingExp;
    private Expression parseExp;
    private String encoding;
    private boolean parse;
    /**
     * Directory of the including template with its trailing slash: a/b/page.ftl gives a/b/, and a
     * name without a slash gives an empty string.
     */
    private final String templatePath;

    Include(Template template, Expression includedTemplateName,
            Expression encodingExp, Expression parseExp)
    throws ParseException {
        String templatePath = template.getName();
        int lastSlash = templatePath.lastIndexOf('/');
        this.templatePath = lastSlash == -1? "" : templatePath.substring(0, lastSlash + 1);
        this.includedTemplateName = includedTemplateName;
        if(encodingExp instanceof StringLiteral) {
            encoding = encodingExp.toString();
            // Drops the first and last characters, the quotes around the literal's text, so the
            // stored encoding is the bare name.
            encoding = encoding.substring(1, encoding.length() - 1);
        } else {
            this.encodingExp = encodingExp;
        }
        if (parseExp == null) {
            // Without a parse attribute, the included file is parsed as a template.
            parse = true;
        } else if (parseExp.isLiteral()) {
            try {
                if (parseExp instanceof StringLiteral) {
                    parse = StringUtil.getYesNo(parseExp.getStringValue(null));
                } else {
                    try {
                        parse = parseExp.isTrue(null);
                    } catch (NonBooleanException e) {
                        throw new ParseException(
                            "Expected a boolean or string as the value of the parse attribute",
                            parseExp);
                    }
                }
            } catch (TemplateException e) {
                // Literal evaluation passes a null environment. A TemplateException is rethrown
                // unchecked because the constructor only declares ParseException.
                throw new UndeclaredThrowableException(e);
            }
        } else {
            // A non-literal flag is kept so that accept evaluates it on each render.
            this.parseExp = parseExp;
        }
    }

    void accept(Environment env)
    throws TemplateException, IOException {
        String templateNameString = includedTemplateName.getStringValue(env);
        if(templateNameString == null) {
            String msg = 
                "Error " + getStartLocation() + "The expression " +
                includedTemplateName +
                " is undefined.";
            throw new InvalidReferenceException(msg, env);
        }
        String enc = encoding;
        if (enc == null && encodingExp != null) {
            enc = encodingExp.getStringValue(env);
        }
        boolean parse = this.parse;
        if (parseExp != null) {
            TemplateModel tm = parseExp.getAsTemplateModel(env);
            if (tm == null) {
                if (env.isClassicCompatible()) {
                    parse = false;
                } else {
                    assertNonNull(tm, parseExp, env);
                }
            }
            // A string flag goes through getYesNo, so no gives false; any other model is read as a
            // boolean.
            if (tm instanceof TemplateScalarModel) {
                parse = getYesNo(EvaluationUtil.getString(
                        (TemplateScalarModel) tm, parseExp, env));
            } else {
                parse = parseExp.isTrue(env);
            }
        }

        Template includedTemplate = null;
        try {
            //获取products
          ProductEnum pe = AuthFilter.getProductFromCurrThread();
        	
            // AOL may swap the included template for its own header/footer
            if(pe.getCodeNum() == ProductEnum.AOL_NUM) {
            	String fullTemplateNameString = TemplateCache.getFullTemplatePath(env, templatePath, templateNameString);
            	String aolHeaderPath = pe.getProduct().headerHandle(fullTemplateNameString);
            	String aolFooterPath = pe.getProduct().footerHandle(fullTemplateNameString);
            	// A non-empty header path takes precedence over the footer path.
            	String replacementPath = StringUtils.isNotEmpty(aolHeaderPath) ? aolHeaderPath : aolFooterPath;
            	if(StringUtils.isNotEmpty(replacementPath)) {
    				// The ads parameters are put on the value stack before the replacement is
    				// included. The early return then skips the normal name resolution below.
    				AdsInterceptor.setAdsParameters(ActionContext.getContext().getValueStack());
    				AdsInterceptor.resetAolAdsParam(ActionContext.getContext().getValueStack());
            		
        			includedTemplate = env.getTemplateForInclusion(replacementPath, enc, parse);
        			env.include(includedTemplate);
        			return;
            	}
            }
            
            boolean replaceFlag = false;
            String [] ftls = ConfigUtil.getStringArray("freemarker.template.include.replacedftl");
            for(String ftl : ftls) {
            	if(StringUtils.isNotEmpty(ftl) && templateNameString.contains(ftl)) {
            		// The greedy match drops everything up to the last slash or backslash, so
            		// x/view/Footer.ftl becomes Footer.ftl.
            		templateNameString = templateNameString.replaceAll("^.*(/|\\\\)", "");
            		replaceFlag = true;
            		break;
            	}
            }

            // strip the product-specific parts of the path before resolving the template
            if(!replaceFlag) {
            	// Removes every occurrence of the current product's ext path, and of each product
            	// name, from the directory. This keeps product-specific folders out of the
            	// resolved path: with product name P, P/view/ becomes /view/.
            	String path = templatePath.replace(pe.getExtPath(), "");
                ProductEnum[] pes = ProductEnum.values();
                for(ProductEnum p : pes) {
                	path = path.replace(p.getProductName(), "");
                }
            	
            	templateNameString = TemplateCache.getFullTemplatePath(env, path, templateNameString);
            	String resultPath = FreemarkerResult.locationWrapperWebInfo(templateNameString);
            	// If the web-inf lookup finds nothing, it retries with ./ removed. If that also
            	// fails, the resolved name is kept unchanged.
            	if (resultPath == null) {
            		String p = templateNameString.replace("./", "");
            		resultPath = FreemarkerResult.locationWrapperWebInfo(p);
            	}
            	templateNameString = resultPath == null ? templateNameString : resultPath;
            }
            else
            {
            	String replacePackageUrl = ConfigUtil.getString("freemarker.template.include.replacepackageurl");
            	if(StringUtils.isNotEmpty(replacePackageUrl))
            	{
            		// A package-style setting such as com.x.view becomes com/x/view/ and is
            		// prefixed to the bare file name.
            		replacePackageUrl = replacePackageUrl.replaceAll("\\.", "/");
            		if(replacePackageUrl.charAt(replacePackageUrl.length()-1) != '/')
            			replacePackageUrl += "/";
            		templateNameString = replacePackageUrl + templateNameString;
            	}
            }
            includedTemplate = env.getTemplateForInclusion(templateNameString, enc, parse);
        } catch(ParseException pe) {
            String msg = 
                "Error parsing included template " + templateNameString + "\n" +
                pe.getMessage();
            // Parse failures in the included file are rethrown as a TemplateException naming that
            // file.
            throw new TemplateException(msg, pe, env);
        } catch(IOException ioe) {
            String msg = 
                "Error reading included file " + templateNameString;
            throw new TemplateException(msg, ioe, env);
        }
        env.include(includedTemplate);
    }

    public String getCanonicalForm() {
        StringBuffer buf = new StringBuffer("<#include ").append(includedTemplateName);
        if (encoding != null) {
            buf.append(" encoding=\"");
            buf.append(encoding);
            buf.append("\"");
        }
        if (parseExp != null) {
            buf.append(" parse=").append(parseExp.getCanonicalForm());
        } else if (!parse) {
            buf.append(" parse=false");
        }
        buf.append("/>");
        return buf.toString();
    }

    public String getDescription() {
        return "include " + includedTemplateName;
    }

    private boolean getYesNo(String s) throws ParseException {
        try {
            // Accepts only the strings listed in the message below. Anything else becomes a
            // ParseException that points at the parse expression.
            return StringUtil.getYesNo(s);
        } catch (IllegalArgumentException iae) {
            throw new ParseException(
                    "Error " + getStartLocation()
                    + "\nValue of include parse parameter "
                    + "must be boolean or one of these strings: "
                    + "\"n\", \"no\", \"f\", \"false\", \"y\", \"yes\", \"t\", \"true\""
                    + "\nFound: "
                    + parseExp, parseExp);
        }
    }

    public static void main(String[] args) {
        String templateNameString = "com/calroro/srt/common/struts/view/Footerv1_0.ftl";
        templateNameString = Thread.currentThread().getContextClassLoader().getResource(templateNameString).getPath();
        System.out.println(templateNameString);
    }
}
