/*
 * Asks the device behind a login handle for its hard-disk state and reports it to a listener.
 * doTask fills pstHardDiskStat through the NetSDK and returns 0 on success or the SDK's last error
 * code on failure. onPostExecute then passes that code, the device id and the same state object to
 * the listener.
 */
package com.mm.buss.disk;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.SDK_HARDDISK_STATE;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.base.BaseTask;
import com.mm.db.Device;

public class QueryDiskInfoTask extends BaseTask {
    private SDK_HARDDISK_STATE pstHardDiskStat = new SDK_HARDDISK_STATE();
    private OnQueryDiskInfoListener mListener;

    public QueryDiskInfoTask(Device device, OnQueryDiskInfoListener listener) {
        this.mLoginDevice = device;
        pstHardDiskStat = new SDK_HARDDISK_STATE();
        mListener = listener;
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String... params) {
        int result = 0;
        // 查询类型 4：硬盘状态，超时 5000 毫秒
        if (!INetSDK.QueryDevState(loginHandle.handle,
                4, pstHardDiskStat,
                5000)) {
            long retLoginError = INetSDK.GetLastError();
            // The SDK's long error code is narrowed to int so it fits the task's Integer result.
            result = (int) (retLoginError);
        }
        return result;
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (mListener != null) {
            mListener.onQueryDiskInfoResult(result, mLoginDevice.getId(), pstHardDiskStat);
        }
    }

    public interface OnQueryDiskInfoListener {
        void onQueryDiskInfoResult(int result, int deviceId, SDK_HARDDISK_STATE pstHardDiskStat);
    }
}
