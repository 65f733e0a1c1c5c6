/*
 * Reads and writes the local settings through two SharedPreferences files bound by the caller: one
 * for viewing options, one for the protection flag and password. There is one shared instance, and
 * every call to instance replaces both bound files, so the getters and setters use whichever pair
 * was passed last. Each setter commits synchronously, so the value is written when the setter
 * returns.
 */
package com.mm.android.direct.gdmsspad.localSetting;

import android.content.SharedPreferences;

/**
 * Local settings, kept in the SharedPreferences "dss_config" (capture mode, PTZ step, pre-playback
 * time, push duration) and "dss_password" (password protection and its password).
 */
public class LocalSettingManager {
    /**
     * Preference keys. Renaming one makes its getter fall back to the default for values saved
     * under the old key.
     */
    private static final String CAPTURE_MODE = "captureMode";
    private static final String PTZ_STEP = "ptz";
    private static final String REALTIME = "prePlaybackTime";
    private static final String PUSH_DURATION = "pushDuration";
    private static final String PASSWORD = "password";
    private static final String PROTECTION = "isOpen";

    private static LocalSettingManager mInstance;
    private SharedPreferences mConfig;
    private SharedPreferences mPassword;

    /**
     * Synchronized, so two callers cannot create two instances. The preference fields are
     * reassigned even when the instance already exists.
     */
    public static synchronized LocalSettingManager instance(SharedPreferences config, SharedPreferences password) {
        if (mInstance == null) {
            mInstance = new LocalSettingManager();
        }
        mInstance.mConfig = config;
        mInstance.mPassword = password;
        return mInstance;
    }

    /** index into local_cfg_capture_mode */
    public int getCaptureMode() {
        return mConfig.getInt(CAPTURE_MODE, 0);
    }

    public void setCaptureMode(int mode) {
        mConfig.edit().putInt(CAPTURE_MODE, mode).commit();
    }

    /** PTZ step 1..8 */
    public int getPTZStep() {
        // Defaults to step 5 when nothing is saved; the fragment turns that into spinner index 4.
        return mConfig.getInt(PTZ_STEP, 5);
    }

    public void setPTZStep(int step) {
        mConfig.edit().putInt(PTZ_STEP, step).commit();
    }

    /** index into local_cfg_preplayback_time */
    public int getRealTime() {
        // Defaults to index 2 when nothing is saved.
        return mConfig.getInt(REALTIME, 2);
    }

    public void setRealTime(int index) {
        mConfig.edit().putInt(REALTIME, index).commit();
    }

    /** index into local_cfg_push_time */
    public int getPushDuration() {
        return mConfig.getInt(PUSH_DURATION, 0);
    }

    public void setPushDuration(int index) {
        mConfig.edit().putInt(PUSH_DURATION, index).commit();
    }

    public String getPassword() {
        // Returns null when no password has been saved.
        return mPassword.getString(PASSWORD, null);
    }

    public void setPassword(String password) {
        mPassword.edit().putString(PASSWORD, password).commit();
    }

    /** 1 when the app asks for the password at start */
    public int getProtection() {
        return mPassword.getInt(PROTECTION, 0);
    }

    public void setProtection(int protection) {
        mPassword.edit().putInt(PROTECTION, protection).commit();
    }
}
