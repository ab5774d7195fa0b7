/*
 * Plain mutable holder for header and footer values, exposed through getters and setters with no
 * logic.
 */
package com.calroro.srt.common.struts;

/**
 * Holder variables for Header/Footer object.
 *
 */
public abstract class AbstractHeaderFooter {

    protected String cname;
    /**
     * country starts empty while cname, psicookie and oas_query start null, so callers must handle
     * null for those three.
     */
    protected String country = "";
    protected String psicookie = null;
    protected String oas_query = null;

    public String getCname() {
        return cname;
    }

    public String getCountry() {
        return country;
    }

    public String getOas_query() {
        return oas_query;
    }

    public String getPsicookie() {
        return psicookie;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setOas_query(String oas_query) {
        this.oas_query = oas_query;
    }

    public void setPsicookie(String psicookie) {
        this.psicookie = psicookie;
    }
}
