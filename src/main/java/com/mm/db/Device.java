/*
 * Serializable value object for one device, together with the column-name constants for the
 * devices table and the int codes used for its type and deviceType. DBHelper reads the demo
 * devices through its getters, converting port, channel count and device type with Integer.valueOf
 * before inserting them. channelList is created only by the full constructor, so an object made
 * with the no-arg constructor returns null from getChannelList.
 */
package com.mm.db;

import java.io.Serializable;
import java.util.ArrayList;

public class Device implements Serializable{
    /**
     * Fixed at 1, so serialized objects stay readable only while the field layout stays
     * compatible.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Matches the table name that DBHelper creates and queries in sqlite_sequence.
     */
    public static final String TAB_NAME = "devices";
    public static final String COL_ID = "id";
    public static final String COL_IP = "ip";
    public static final String COL_PORT = "port";
    public static final String COL_USERNAME = "username";
    public static final String COL_PASSWORD = "password";
    public static final String COL_DEV_NAME = "devicename";
    public static final String COL_CHN_COUNT = "channelcount";
    public static final String COL_UDID = "uid";
    public static final String COL_PLAYBACK_TYPE = "playbackType";
    public static final String COL_PREVIEW_TYPE = "previewType";
    public static final String COL_DEV_TYPE = "devicetype";
    public static final String COL_TYPE = "type";
    public static final String COL_HAS_VTO = "hasVTO";
    public static final String COL_IS_PREVIEW = "isSupportPreview";
    
    /**
     * Values for the type field.
     */
    public static final int TYPE_CCTV = 0;
    public static final int TYPE_DOOR = 1;
    
    /**
     * Values for the deviceType field, which DBHelper writes into the devicetype column.
     */
    public static final int DEV_TYPE_P2P_OVERSEAS = 0;
    public static final int DEV_TYPE_QUICK_DDNS = 1;
    public static final int DEV_TYPE_DH_DDNS = 2;
    public static final int DEV_TYPE_IP = 3;
    public static final int DEV_TYPE_P2P_CHINA = 4;
    public static final int DEV_TYPE_SMART_CONFIG = 5;
    
    
    private int id;
    private String ip;
    /**
     * Kept as text. DBHelper parses it with Integer.valueOf, so a non-numeric port throws, and the
     * demo-device transaction rolls back.
     */
    private String port;
    private String userName;
    private String passWord;
    private String deviceName;
    private int channelCount;
    private String uid;
    private int playbackType;
    private int previewType;
    private int type;
    private int deviceType;
    private boolean hasVTO;
    /**
     * Its getter is isSupportPreview() and its setter is setSupportPreview().
     */
    private boolean isSupportPreview;
    // channel start from 0
    private ArrayList<Channel> channelList;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public boolean isHasVTO() {
        return hasVTO;
    }

    public void setHasVTO(boolean hasVTO) {
        this.hasVTO = hasVTO;
    }

    public boolean isSupportPreview() {
        return isSupportPreview;
    }

    public void setSupportPreview(boolean isSupportPreview) {
        this.isSupportPreview = isSupportPreview;
    }

    /**
     * Leaves every field at its default, including a null channelList and an id of 0.
     */
    public Device() {
    };
    
    /**
     * Sets everything except id, deviceType and the two boolean flags, and creates an empty
     * channelList. channelCount is only recorded and does not fill the list.
     */
    public Device(int type,String dname, String ip, String port, String un, String pwd, int chnCnt, String uid,
            int previewType, int playbackType) {
        
        this.type = type;
        this.deviceName = dname;
        this.ip = ip;
        this.port = port;
        this.userName = un;
        this.passWord = pwd;
        this.uid = uid;
        this.previewType = previewType;
        this.playbackType = playbackType;
        this.channelCount = chnCnt;
        this.channelList = new ArrayList<Channel>();
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassWord() {
        return passWord;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    /**
     * Not kept in step with channelList.size(). DBHelper uses it to decide how many channel rows
     * to insert.
     */
    public int getChannelCount() {
        return channelCount;
    }

    public void setChannelCount(int channelCount) {
        this.channelCount = channelCount;
    }

    /**
     * Returns the object's own list, so anything the caller adds to it changes this device.
     */
    public ArrayList<Channel> getChannelList() {
        return channelList;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getPlaybackType() {
        return playbackType;
    }

    public void setPlaybackType(int playbackType) {
        this.playbackType = playbackType;
    }

    public int getPreviewType() {
        return previewType;
    }

    public void setPreviewType(int previewType) {
        this.previewType = previewType;
    }


}
