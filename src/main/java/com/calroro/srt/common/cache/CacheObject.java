/*
 * Wraps one cached value in a serializable holder with several slots: a map, a list, any
 * Serializable object or a string, each filled by its own constructor. It also carries the
 * modification time of the source HTML file, a noData text flag defaulting to "false", and three
 * counters. A reader must know which slot the writer used, since the other slots keep their null,
 * empty or zero defaults.
 */
package com.calroro.srt.common.cache;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 缓存对象 放入缓存之前先将需要缓存的内容为存入 CacheObject 实例对象之中
 * 
 */

public class CacheObject implements Serializable {

    private static final long             serialVersionUID = -1231989402430262795L;
    /**
     * Java serialization of this holder also writes dataMap and dataList, so their concrete
     * classes and contents must be serializable for it to succeed, though the declared types don't
     * require it.
     */
    private Map<?, ?>                     dataMap          = null;
    private List<?>   dataList         = null;
    // 此字段就存放需要缓存的对象
    private Serializable                  anyObj           = null;
    private long                          fileModifyTime   = 0;                      // 默认修改时间为0
    private String                        strVal           = "";

    // NoData=true表示没取到数据
    private String noData = "false";

    /**
     * No constructor sets reachMax, currCount or colCount, so they start at false and 0 until
     * their setters run.
     */
    private boolean reachMax;
    private int     currCount;
    private int     colCount;

    public CacheObject() {
        super();
    }

    public CacheObject(List<?> dataList) {
        super();
        this.dataList = dataList;
    }

    /**
     * An argument whose static type is HashMap<String, Object> matches both this constructor and
     * the Serializable one, so Java rejects the call as ambiguous unless it is cast; an ArrayList
     * does the same with the List constructor.
     */
    public CacheObject(Map<String, Object> dataMap) {
        super();
        this.dataMap = dataMap;
    }

    public CacheObject(Serializable anyObj) {
        super();
        this.anyObj = anyObj;
    }

    /**
     * A String argument picks this constructor over the Serializable one because String is the
     * more specific type, so text lands in strVal and anyObj stays null.
     */
    public CacheObject(String strHtmlCache) {
        this.strVal = strHtmlCache;
    }

    public CacheObject(String strHtmlCache, long fileModifyTime) {
        this.strVal = strHtmlCache;
        this.fileModifyTime = fileModifyTime;
    }

    /**
     * @param dataMap
     * @param fileModifyTime
     *            指Html文件的最后一次修改时间
     */
    public CacheObject(long fileModifyTime, Map<String, Object> dataMap) {
        super();
        this.fileModifyTime = fileModifyTime;
        this.dataMap = dataMap;
    }

    public Object getAnyObj() {
        return anyObj;
    }

    public int getColCount() {
        return colCount;
    }

    public int getCurrCount() {
        return currCount;
    }

    public List<?> getDataList() {
        return dataList;
    }

    public Map<?, ?> getDataMap() {
        return dataMap;
    }

    public long getFileModifyTime() {
        return fileModifyTime;
    }

    public String getNoData() {
        return noData;
    }

    public String getStrVal() {
        return strVal;
    }

    public boolean isReachMax() {
        return reachMax;
    }

    public void setAnyObj(Serializable anyObj) {
        this.anyObj = anyObj;
    }

    public void setColCount(int colCount) {
        this.colCount = colCount;
    }

    public void setCurrCount(int currCount) {
        this.currCount = currCount;
    }

    public void setDataList(List<?> dataList) {
        this.dataList = dataList;
    }

    public void setDataMap(Map<?, ?> dataMap) {
        this.dataMap = dataMap;
    }

    public void setFileModifyTime(long fileModifyTime) {
        this.fileModifyTime = fileModifyTime;
    }

    public void setNoData(String noData) {
        this.noData = noData;
    }

    public void setReachMax(boolean reachMax) {
        this.reachMax = reachMax;
    }

    public void setStrVal(String strVal) {
        this.strVal = strVal;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // Leaves out dataList, noData and the counters, so a list payload logs only as null
        // fields.
        StringBuilder builder = new StringBuilder();
        builder.append("{anyObj:");
        builder.append(anyObj);
        builder.append(", dataMap:");
        builder.append(dataMap);
        builder.append(", fileModifyTime:");
        builder.append(fileModifyTime);
        builder.append(", strVal:");
        builder.append(strVal);
        builder.append("}");
        return builder.toString();
    }

}
