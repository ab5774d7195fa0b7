/*
 * Pairs an HTTP status code with the response body stream for ReqResponseCallback. The body is
 * read and trimmed on the first getResponseResult call, then cached, so that first call must
 * happen inside the callback while the stream is open. Only the status code and the cached text
 * are serialized.
 */
package com.calroro.srt.common.util.io;

import java.io.InputStream;
import java.io.Serializable;

import org.apache.commons.io.IOUtils;

public class ReqResponseBean implements Serializable {

    private static final long serialVersionUID = -8034077922171721040L;

    private int statusCode;

    private String responseResult;

    // response body stream, read lazily by getResponseResult()
    private transient InputStream is;

    public ReqResponseBean(InputStream is, int statusCode) {
        this.is = is;
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public boolean isOk() {
        if (200 == statusCode)
            return true;
        return false;
    }

    public boolean isSpecStatus(int specStatusCode) {
        if (statusCode == specStatusCode)
            return true;
        return false;
    }

    public String getResponseResult() {
        try {
            this.responseResult =
                    responseResult == null ? IOUtils.toString(is, "UTF-8").trim() : this.responseResult;
        } catch (Exception e) {
            // A failed read, including a null stream, caches "", so later calls return "" without
            // retrying.
            this.responseResult = "";
        }

        return responseResult;
    }
}
