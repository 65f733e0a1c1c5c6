package com.mm.android.direct.gdmsspad.push;

public class PushDevice {
    private int deviceId;
    private String name;
    private String promt;
    private boolean isShowPromt;
    private boolean isPushed;

    public PushDevice() {
    }

    public PushDevice(int deviceId, String name, boolean isShowPromt) {
        this.deviceId = deviceId;
        this.name = name;
        this.isShowPromt = isShowPromt;
    }

    public PushDevice(int deviceId, String name, boolean isShowPromt, String promt) {
        this.deviceId = deviceId;
        this.name = name;
        this.isShowPromt = isShowPromt;
        this.promt = promt;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public String getName() {
        return name;
    }

    public String getPromt() {
        return promt;
    }

    public boolean isPushed() {
        return isPushed;
    }

    public boolean isShowPromt() {
        return isShowPromt;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPromt(String promt) {
        this.promt = promt;
    }

    public void setPushed(boolean isPushed) {
        this.isPushed = isPushed;
    }

    public void setShowPromt(boolean isShowPromt) {
        this.isShowPromt = isShowPromt;
    }
}
