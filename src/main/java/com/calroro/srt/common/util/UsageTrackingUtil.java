/*
 * Reports a usage event by building a query string for the /datacenter/usagetracking path and
 * sending it as a GET through HttpInputStreamTemplate to the configured host and port. The
 * one-argument overload takes the server name and full URL from the current request. The
 * three-argument overload passes only source ids, host name and URL. Both funnel into the
 * nine-argument method, where a failed send is only logged as a warning.
 */
package com.calroro.srt.common.util;

import com.calroro.srt.common.util.io.HttpInputStreamTemplate;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts2.ServletActionContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UsageTrackingUtil {
    private static final Logger logger = LoggerFactory.getLogger(UsageTrackingUtil.class);
    
    private static final String USER_TRACKING_HOST = ConfigUtil.getString("usage.tracking.host");
    
    private static final String USER_TRACKING_PORT ;
    static {
    	System.out.println(USER_TRACKING_HOST);
    	USER_TRACKING_PORT = ConfigUtil.getString("usage.tracking.port");
    	System.out.println(USER_TRACKING_PORT);
    }
    
    
    /**
     * Reads the current Struts request, so it works only on a request thread; url is the request
     * URL followed by "?" and the query string when there is one.
     */
    public static void logRequest(String srcIds) throws ClassNotFoundException {
        HttpServletRequest request = ServletActionContext.getRequest();
        String query = request.getQueryString();
        logRequest(srcIds,null,null,null,null,null,null,request.getServerName(),request.getRequestURL()+(query==null?"":"?"+query));
     }
     
     /**
      * Only srcIds has a fallback; every other null argument is simply left out of the query.
      */
     public static void logRequest(String srcIds, String userId, Integer actGrpId , String detail ,
             String sessionId , Integer errorCode , String productId , String hostName , String url) {
         
         if(srcIds==null){
             srcIds="security-research-team-default";
         }
         
         // Each optional parameter is appended only when non-null, with its value URL-encoded.
         StringBuffer sb = new StringBuffer("/datacenter/usagetracking?srcIds=").append(StringUtils.urlEncoding(srcIds));
         
         if(userId!=null){
             sb.append("&userId=").append(StringUtils.urlEncoding(userId));
         }
         
         // Integer values are appended without encoding. For example, srcIds "a b" and actGrpId 5
         // with everything else null give /datacenter/usagetracking?srcIds=a+b&actGrpId=5.
         if(actGrpId!=null){
             sb.append("&actGrpId=").append(actGrpId);
         }
         
         if(detail!=null){
             sb.append("&detail=").append(StringUtils.urlEncoding(detail));
         }
         
         if(sessionId!=null){
             sb.append("&sessionId=").append(StringUtils.urlEncoding(sessionId));
         }
         
         if(errorCode!=null){
             sb.append("&errorCode=").append(errorCode);
         }
         
         if(productId!=null){
             sb.append("&productId=").append(StringUtils.urlEncoding(productId));
         }
         
         if(hostName!=null){
             sb.append("&hostName=").append(StringUtils.urlEncoding(hostName));
         }
         
         if(url!=null){
             sb.append("&url=").append(StringUtils.urlEncoding(url));
         }
         
         int statusCode = -1;
             
         String response = HttpInputStreamTemplate.executeGet(USER_TRACKING_HOST+":"+USER_TRACKING_PORT+sb.toString());
         if(response == null && logger.isWarnEnabled()) {
                         logger.warn("Unable to log request, status code: " + statusCode);
         }
     }
     
     
     /**
      * Leaves every optional field except host name and URL null.
      */
     public static void logRequest(String srcIds, String hostName , String url) {
         logRequest(srcIds,null,null,null,null,null,null,hostName,url);
     }
     
     /**
      * Prints the configured endpoint and the body of a sample GET to standard output.
      */
     public static void main(String[] args) {
		System.out.println(USER_TRACKING_HOST+":"+USER_TRACKING_PORT);
		String s = HttpInputStreamTemplate.executeGet("http://quote.example:80/stock/s.aspx?t=BIDU");
		System.out.println(s);
	}
}
