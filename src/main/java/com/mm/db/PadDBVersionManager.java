/*
 * Tablet database upgrade: inherits the phone upgrade unchanged and adds only its own lazily
 * created singleton.
 */
package com.mm.db;

/** 平板版数据库升级(与手机版相同的列; view/viewchannel表由DBHelper按当前结构创建) */
public class PadDBVersionManager extends PhoneDBVersionManager {

    private static PadDBVersionManager padDBVersionManager;

    public static synchronized PadDBVersionManager instance() {
        if (padDBVersionManager == null) {
            padDBVersionManager = new PadDBVersionManager();
        }
        return padDBVersionManager;
    }
}
