/*
 * Task that reads channel names for one device and reports them to a listener. doTask fills a list
 * owned by the task through ChannelNameServer, and that same list is handed to the listener
 * together with the status code and the device id.
 */
package com.mm.buss.chennelname;

import com.mm.Component.Login.LoginHandle;
import com.mm.buss.base.BaseTask;
import com.mm.db.Device;

import java.util.ArrayList;
import java.util.List;

public class QueryChannelNamesTask extends BaseTask {

    public static interface OnQueryChannelNamesListener {
        void onQueryChannelNamesResult(int result, int mLoginID, List<String> channelNames);
    }

    private List<String> mChannelNames = new ArrayList<String>();
    private int mChannelNum;
    private QueryChannelNamesTask.OnQueryChannelNamesListener mListener;

    public QueryChannelNamesTask(Device mLoginDevice, int mChannelNum, OnQueryChannelNamesListener mListener) {
        super();
        this.mLoginDevice = mLoginDevice;
        this.mChannelNum = mChannelNum;
        this.mListener = mListener;
    }

    @Override
    protected Integer doTask(LoginHandle mLoginHandle, String... params) {
        // mChannelNum is passed as the channel selector, so -1 asks for all channels; a -1 result
        // means the handle reported no channels.
        int result = ChannelNameServer.instance().getChannelNames(mLoginHandle, mChannelNum, mChannelNames);
        return result;
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (mListener != null) {
            mListener.onQueryChannelNamesResult(result, mLoginDevice.getId(), mChannelNames);
        }
    }
}
