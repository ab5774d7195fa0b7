package com.calroro.srt.common.bean;

/**
 * 调用接口监控需要的bean
 * 
 */
public class MonitorBean {

    /**
     * productionId, moduleId and interfaceId stay 0 unless their setters are called; the
     * constructor fills only retcode, costUs and actionName.
     */
    private int    productionId  = 0;
    private int    moduleId      = 0;
    private int    interfaceId   = 0;
    private int    retcode       = 0;
    /**
     * Kept as a long; an int would overflow past 2,147,483,647.
     */
    private long   costUs        = 0;
    private String actionName;

    /**
     * Values are stored as passed; a null actionName is accepted and getActionName returns it
     * unchanged.
     */
    public MonitorBean(int retcode, long costUs, String actionName) {
        this.retcode = retcode;
        this.costUs = costUs;
        this.actionName = actionName;
    }

    /**
     * @return the actionName
     */
    public String getActionName() {
        return actionName;
    }

    /**
     * @param actionName
     *            the actionName to set
     */
    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    /**
     * @return the productionId
     */
    public int getProductionId() {
        return productionId;
    }

    /**
     * @param productionId
     *            the productionId to set
     */
    public void setProductionId(int productionId) {
        this.productionId = productionId;
    }

    /**
     * @return the moduleId
     */
    public int getModuleId() {
        return moduleId;
    }

    /**
     * @param moduleId
     *            the moduleId to set
     */
    public void setModuleId(int moduleId) {
        this.moduleId = moduleId;
    }

    /**
     * @return the interfaceId
     */
    public int getInterfaceId() {
        return interfaceId;
    }

    /**
     * @param interfaceId
     *            the interfaceId to set
     */
    public void setInterfaceId(int interfaceId) {
        this.interfaceId = interfaceId;
    }

    /**
     * @return the retcode
     */
    public int getRetcode() {
        return retcode;
    }

    /**
     * @param retcode
     *            the retcode to set
     */
    public void setRetcode(int retcode) {
        this.retcode = retcode;
    }

    /**
     * @return the costUs
     */
    public long getCostUs() {
        return costUs;
    }

    /**
     * @param costUs
     *            the costUs to set
     */
    public void setCostUs(long costUs) {
        this.costUs = costUs;
    }
}
