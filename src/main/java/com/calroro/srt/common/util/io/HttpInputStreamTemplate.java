/*
 * Static helpers fetch an HTTP resource, or read a file or classpath resource, and return the
 * content as a UTF-8 string or hand it to a callback. Every HTTP variant funnels into
 * commonHttpRequest, which builds a GET or POST and sends it with the client from
 * HttpConnectionCacheHelper. It then picks the body stream and dispatches on the callback type.
 * Both file readers funnel into readFile. Read failures are logged and become a null result; only
 * a null URL or path throws.
 */
package com.calroro.srt.common.util.io;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;

/**
 * 
 * <p>
 * Description: 读取外部资源数据 改成工具化的类
 * </p>
 * 
 * 
 */
public abstract class HttpInputStreamTemplate {

    protected static final Log LOG = LogFactory.getLog(HttpInputStreamTemplate.class);

    private final static int READ_TYPE_LOCAL = 1;

    private final static int READ_TYPE_JAR = 2;

    final static String reqUrl = "http://localhost:8080/ownership/shareholders-overview.html?";

    public final static Object executeGet(String httpUrl, InputStreamCallback callback) {
        return commonHttpRequest(httpUrl, "GET", callback, null);
    }

    public final static Object executeGet(String httpUrl, ReqResponseCallback callback) {
        return commonHttpRequest(httpUrl, "GET", callback, null);
    }

    /**
     * The callback's result is cast to String, so the callback must return a String or null.
     */
    public final static String executeGetString(String httpUrl, ReqResponseCallback callback) {
        return (String) commonHttpRequest(httpUrl, "GET", callback, null);
    }

    public final static String executePost(String httpUrl, HttpEntity httpEntity) {
        return (String) commonHttpRequest(httpUrl, "POST", null, httpEntity);
    }

    public final static Object executePost(String httpUrl, InputStreamCallback callback, HttpEntity httpEntity) {
        return commonHttpRequest(httpUrl, "POST", callback, httpEntity);
    }

    /**
     * The cast selects the InputStreamCallback overload, since a bare null would be ambiguous
     * between the two two-argument executeGet methods.
     */
    public final static String executeGet(String httpUrl) {
        return (String) executeGet(httpUrl, (InputStreamCallback) null);
    }

    private final static Object commonHttpRequest(String httpUrl, String requestType, CallbackInterface callback,
            HttpEntity httpEntity) {

        if (httpUrl == null) {
            throw new IllegalArgumentException("[Assertion failed] - this argument is required; it must not be null");
        }

        LOG.info("request URL in common:" + httpUrl);

        httpUrl = httpUrl.trim();
        httpUrl = !httpUrl.toLowerCase().startsWith("http://") && !httpUrl.toLowerCase().startsWith("https://") ? "http://" + httpUrl : httpUrl;

        InputStream is = null;
        HttpResponse response = null;
        try {
            HttpRequestBase requestBase = null;
            // Any requestType other than "GET" builds a POST.
            requestBase = "GET".equals(requestType) ? new HttpGet(httpUrl) : new HttpPost(httpUrl);
            // set the ContentEntity of postRequest
            if ("POST".equals(requestType) && httpEntity != null) {
                ((HttpPost) requestBase).setEntity(httpEntity);
            }

            response = HttpConnectionCacheHelper.getHttpClientCache().execute(requestBase);

            HttpEntity entity = null;
            // A body is read only when its length is positive or -1, meaning unknown. A
            // zero-length or missing entity leaves is null, which every branch below turns into a
            // null result.
            if ((response != null) && (entity = response.getEntity()) != null
                    && (entity.getContentLength() > 0 || entity.getContentLength() == -1)) {
                is = entity.getContent();
            }

            // without a callback, the content is returned as a string
            if (callback == null) {
                // This result is trimmed, while the callback paths get the raw stream.
                return is == null ? null : IOUtils.toString(is, "UTF-8").trim();

            } else if (callback instanceof InputStreamCallback) {
                return is == null ? null : ((InputStreamCallback) callback).execute(is);
            } else {
                // Only ReqResponseCallback sees the status code, and it is called only when a body
                // exists, so it never sees bodyless responses.
                ReqResponseBean rrBean = new ReqResponseBean(is, response.getStatusLine().getStatusCode());
                return is == null ? null : ((ReqResponseCallback) callback).execute(rrBean);

            }
        } catch (Exception e) {
            LOG.error("Read the datasource error,Url:" + httpUrl, e);
        } finally {
            // Runs on both the return and the error paths. A callback must therefore finish
            // reading inside execute and must not keep the stream, which is closed here before the
            // response goes to consumeContent.
            StreamUtils.closeStream(is, null);
            StreamUtils.consumeContent(response);
        }
        return null;
    }

    public final static String readLocalFile(String path) {
        return (String) readLocalFile(path, null);
    }

    public final static Object readLocalFile(String path, InputStreamCallback callback) {
        return readFile(path, callback, READ_TYPE_LOCAL);
    }

    public final static String readFromJarFile(String path) {
        return (String) readFromJarFile(path, null);
    }

    public final static Object readFromJarFile(String path, InputStreamCallback callback) {
        return readFile(path, callback, READ_TYPE_JAR);
    }

    /**
     * 
     * <p>
     * Description: 两个读文件的方法通用
     * </p>
     * 
     */
    private final static Object readFile(String path, InputStreamCallback callback, int readType) {
        if (path == null) {
            throw new IllegalArgumentException("[Assertion failed] - this argument is required; it must not be null");
        }
        LOG.info("request URL in common:" + path);

        InputStream is = null;
        // READ_TYPE_JAR resolves path through the context class loader, where a missing resource
        // yields null. Any other type opens path on the file system, where a missing file throws
        // and is logged.
        try {
            is = READ_TYPE_JAR == readType ? Thread.currentThread().getContextClassLoader().getResourceAsStream(path)
                    : new FileInputStream(path);
            // Without a callback, the text is returned untrimmed, unlike the HTTP path.
            return is == null ? null : ((callback == null) ? (IOUtils.toString(is, "UTF-8")) : callback.execute(is));
        } catch (Exception e) {
            LOG.error("Read the datasource error,Url:" + path, e);
        } finally {
            StreamUtils.closeStream(is, null);
        }
        return null;
    }

    public static void main(String[] args) throws IOException {
        InputStream is = null;
        System.out.println(IOUtils.toString(is));
    }

}
