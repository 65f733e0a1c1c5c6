/*
 * Plain data holder for one row of the viewchannel table, with public constants naming the table
 * and its six columns and one int field for each column.
 */
package com.mm.db;

public class ViewChannel {

    /**
     * Table name that the COL_ constants belong to; each column constant matches the field of
     * similar name below.
     */
    public static final String TAB_NAME = "viewchannel";

    public static final String COL_ID = "id";
    public static final String COL_CHANNEL_ID = "channelId";
    public static final String COL_DEVICE_ID = "deviceId";
    public static final String COL_WINDOW_NUM = "windownum";
    public static final String COL_STREAM = "stream";
    public static final String COL_VIEW_ID = "viewId";

    private int id;
    private int channelId;
    private int deviceId;
    private int windowNum;
    private int stream;
    private int viewId;

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getStream() {
        return stream;
    }

    public void setStream(int stream) {
        this.stream = stream;
    }

    public int getViewId() {
        return viewId;
    }

    public void setViewId(int viewId) {
        this.viewId = viewId;
    }

    public int getWindowNum() {
        return windowNum;
    }

    public void setWindowNum(int windowNum) {
        this.windowNum = windowNum;
    }

    /**
     * Sets every field except id, which stays 0 until setId is called.
     */
    public ViewChannel(int channelId, int deviceId, int windowNum, int stream,
            int viewId) {
        super();
        this.channelId = channelId;
        this.deviceId = deviceId;
        this.windowNum = windowNum;
        this.stream = stream;
        this.viewId = viewId;
    }

    /**
     * Leaves every field at 0 so it can be filled through the setters.
     */
    public ViewChannel() {
        super();
    }

}
