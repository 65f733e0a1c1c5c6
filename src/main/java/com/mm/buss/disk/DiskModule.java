/*
 * Lazily created singleton that starts a new QueryDiskInfoTask for each disk query; unInit drops
 * the instance so the next instance() call builds a fresh one.
 */
package com.mm.buss.disk;

import com.mm.db.Device;

public class DiskModule {
    private static DiskModule mManager = null;

    public static DiskModule instance() {
        if (mManager == null) {
            mManager = new DiskModule();
        }
        return mManager;
    }

    public void queryDiskInfo(Device loginDevice, QueryDiskInfoTask.OnQueryDiskInfoListener listener) {
        new QueryDiskInfoTask(loginDevice, listener).execute();
    }

    public void unInit() {
        mManager = null;
    }

}
