/*
 * Lazily created, process-wide holder of string settings keyed by tag name. Values go in through
 * setValue, and each getter reads one fixed key, trimmed. A key that was never set reads as an
 * empty string.
 */
package com.mm.android.direct.gdmsspad.config;

import com.mm.db.Device;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** raw/config中的定制(OEM)开关, 由ParseXmlUtils.parseConfigXml填入 */
public class OEMConfig {
    private static OEMConfig oemConfig;

    /**
     * Tag name to raw text. Values are trimmed only on read, so the stored text keeps its
     * whitespace.
     */
    private HashMap<String, String> mValues = new HashMap<String, String>();
    private List<Device> mDemoDevices = new ArrayList<Device>();

    /**
     * Synchronized so that two threads calling this for the first time at once cannot create two
     * instances.
     */
    public static synchronized OEMConfig instance() {
        if (oemConfig == null) {
            oemConfig = new OEMConfig();
        }
        return oemConfig;
    }

    /** 设置一项(标签名 -> 文本) */
    public void setValue(String name, String value) {
        mValues.put(name, value);
    }

    /**
     * A missing key reads as an empty string, so none of the string getters returns null.
     */
    private String getValue(String name) {
        String value = mValues.get(name);
        return value == null ? "" : value.trim();
    }

    public List<Device> getDemoDevices() {
        return mDemoDevices;
    }

    public String getIdentifier() {
        return getValue("identifier");
    }

    public String getIsIdentifier() {
        return getValue("isIdentifier");
    }

    public String getIsSkipCheckPirate() {
        return getValue("isSkipCheckPirate");
    }

    public String getOemString() {
        return getValue("oemString");
    }

    public String getEnableFlurry() {
        return getValue("enableFlurry");
    }

    public String getFlurryKey() {
        return getValue("flurryKey");
    }

    public String getSender_ID() {
        return getValue("sender_ID");
    }

    public String getHasDahuaDDNS() {
        return getValue("hasDahuaDDNS");
    }

    public String getIsBaseVersion() {
        return getValue("isBaseVersion");
    }

    /**
     * Parsing ignores case, so only the text "true" gives true; a missing key reads as "" and so
     * gives false.
     */
    public boolean getIsNeedSimulatePush() {
        return Boolean.parseBoolean(getValue("isNeedSimulatePush"));
    }
}
