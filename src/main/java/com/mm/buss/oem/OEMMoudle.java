/*
 * Holds one process-wide set of customization values in a lazily created singleton: setters fill
 * it and getters read it back. The demo device list is stored and handed out as the same list
 * object, so changes made through getDemoDevices are seen by every later caller. Demo groups, by
 * contrast, come back as a new empty list on each call.
 */
package com.mm.buss.oem;

import com.mm.db.Device;
import com.mm.db.Group;

import java.util.ArrayList;
import java.util.List;

/** 定制(OEM)信息, 启动时由界面层从raw/config填入(UIUtility.checkInit) */
public class OEMMoudle {
    private static OEMMoudle oemMoudle;

    /** 推送(C2DM)发送者ID和服务端密钥: 本版本不带 */
    private String mSenderID = "";
    private String mApiKey = "";

    private List<Device> mDemoDevices = new ArrayList<Device>();
    private String mIdentifier;
    private String mIsIdentifier;
    private String mIsSkipCheckPirate;
    private String mOemString;
    private String mDefaultChnName;
    private String mDefaultGroupName;

    /**
     * Synchronized so that two threads calling this first at the same time still end up sharing
     * one instance.
     */
    public static synchronized OEMMoudle instance() {
        if (oemMoudle == null) {
            oemMoudle = new OEMMoudle();
        }
        return oemMoudle;
    }

    public String getSenderID() {
        return mSenderID;
    }

    public String getApiKey() {
        return mApiKey;
    }

    public List<Device> getDemoDevices() {
        return mDemoDevices;
    }

    public void setDemoDevices(List<Device> demoDevices) {
        mDemoDevices = demoDevices;
    }

    /** 演示分组: 本版本不带 */
    public List<Group> getDemoGroups() {
        // A fresh list on every call, so a caller may add to it without affecting anyone else.
        return new ArrayList<Group>();
    }

    public void setIdentifier(String identifier) {
        mIdentifier = identifier;
    }

    public void setIsIdentifier(String isIdentifier) {
        mIsIdentifier = isIdentifier;
    }

    public void setIsSkipCheckPirate(String isSkipCheckPirate) {
        mIsSkipCheckPirate = isSkipCheckPirate;
    }

    public void setOemString(String oemString) {
        mOemString = oemString;
    }

    public String getDefaultChnName() {
        return mDefaultChnName;
    }

    public void setDefaultChnName(String defaultChnName) {
        mDefaultChnName = defaultChnName;
    }

    public void setDefaultGroupName(String defaultGroupName) {
        mDefaultGroupName = defaultGroupName;
    }
}
