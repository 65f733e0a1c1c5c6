/*
 * Reads one channel's video color settings from a logged-in device on a background thread and
 * reports the result as an integer code on the UI thread. doInBackground fetches the configuration
 * as JSON text into a 30 K-char buffer. It then parses that text into the AV_CFG_ChannelVideoColor
 * object given to the constructor. onPostExecute hands the code to the listener.
 */
package com.mm.android.direct.gdmsspad.preview.task;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import com.company.NetSDK.AV_CFG_ChannelVideoColor;
import com.company.NetSDK.FinalVar;
import com.company.NetSDK.INetSDK;

public class QueryVideoColorTask extends AsyncTask<String, Integer, Integer> {
    private QueryVideoColorListener mListener;
    private long mLoginHandle;
    private int mChannelNum;
    private AV_CFG_ChannelVideoColor mVideoColorInfo;

    public QueryVideoColorTask(long loginHandle, int channelNum, AV_CFG_ChannelVideoColor colorInfo, QueryVideoColorListener listener){
        mLoginHandle = loginHandle;
        mChannelNum = channelNum;
        mVideoColorInfo = colorInfo;
        mListener = listener;
    }

    @SuppressLint("UseValueOf")
    @Override
    protected Integer doInBackground(String... params) {
        // If GetNewDevConfig returns false, neither branch below runs and the value held here is
        // what the task returns.
        Integer error = new Integer(0);
        char[] szJsonBuf = new char[30 * 1024];
        if(INetSDK.GetNewDevConfig(mLoginHandle, FinalVar.CFG_CMD_VIDEOCOLOR, mChannelNum, szJsonBuf, 30 * 1024, error, 5000)) {
            // After a successful fetch, a parse failure reports the SDK's last error code and a
            // successful parse reports 0.
            if(!INetSDK.ParseData(FinalVar.CFG_CMD_VIDEOCOLOR, szJsonBuf, mVideoColorInfo, null)) {
               error = INetSDK.GetLastError();
            }else {
                error = 0;
            }
        }
        return error;
    }

    @Override
    protected void onPostExecute(Integer result) {
        // With no listener the result is dropped, although the parsed values are still in the
        // color object.
        if(mListener!=null){
              mListener.onQueryVideoColorListener(result.intValue());
        }
    }

    public interface QueryVideoColorListener{
          void onQueryVideoColorListener(int result);
    }
}
