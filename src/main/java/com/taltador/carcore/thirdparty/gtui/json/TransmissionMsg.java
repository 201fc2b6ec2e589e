/*
 * Holds a pass-through push message and fills itself from JSON strings. baseParse reads the common
 * bussId and bussType keys, and parseImail reads six integer counters; the two are independent and
 * can be called in either order on the same object. Both ignore any JSON error, so fields that
 * could not be read keep their earlier values.
 */
package com.taltador.carcore.thirdparty.gtui.json;

import org.json.JSONObject;

/**
 * 透传消息item
 */
public class TransmissionMsg {

    private String bussId;

    private String bussType;

    public static final String BUSSTYPE_IMAIL = "imail";

    private int sysCount;

    private int requestCount;

    private int msgCount;

    private int posCount;

    private int trackCount;

    private int totalCount;

    /**
     * 解析透传消息
     */
    public void baseParse(String msg) {
        // If msg is not valid JSON or bussId is missing, nothing is set; if only bussType is
        // missing, bussId has already been stored.
        try {
            JSONObject json = new JSONObject(msg);
            setBussId(json.getString("bussId"));
            setBussType(json.getString("bussType"));
        } catch (Exception e) {

        }
    }

    public void parseImail(String msg) {
        try {
            JSONObject json = new JSONObject(msg);
            // getInt throws on a missing or non-numeric key, so counters are set in this order up
            // to the first bad key and the rest stay as they were; for example, a missing posCount
            // leaves posCount, trackCount and totalCount unchanged.
            setSysCount(json.getInt("sysCount"));
            setRequestCount(json.getInt("requestCount"));
            setMsgCount(json.getInt("msgCount"));
            setPosCount(json.getInt("posCount"));
            setTrackCount(json.getInt("trackCount"));
            setTotalCount(json.getInt("totalCount"));

        } catch (Exception e) {

        }
    }

    public String getBussId() {
        return bussId;
    }

    public void setBussId(String bussId) {
        this.bussId = bussId;
    }

    public String getBussType() {
        return bussType;
    }

    public void setBussType(String bussType) {
        this.bussType = bussType;
    }

    public int getSysCount() {
        return sysCount;
    }

    public void setSysCount(int sysCount) {
        this.sysCount = sysCount;
    }

    public int getRequestCount() {
        return requestCount;
    }

    public void setRequestCount(int requestCount) {
        this.requestCount = requestCount;
    }

    public int getMsgCount() {
        return msgCount;
    }

    public void setMsgCount(int msgCount) {
        this.msgCount = msgCount;
    }

    public int getPosCount() {
        return posCount;
    }

    public void setPosCount(int posCount) {
        this.posCount = posCount;
    }

    public int getTrackCount() {
        return trackCount;
    }

    public void setTrackCount(int trackCount) {
        this.trackCount = trackCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }


}
