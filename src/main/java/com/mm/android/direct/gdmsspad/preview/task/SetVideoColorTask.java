/*
 * Writes one channel's video color settings to a logged-in device on a background thread and
 * reports an integer result code on the UI thread. doInBackground first packs the
 * AV_CFG_ChannelVideoColor object into JSON text in a 30 K-char buffer. It then sends that text
 * with SetNewDevConfig, and onPostExecute passes the code to the listener.
 */
package com.mm.android.direct.gdmsspad.preview.task;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import com.company.NetSDK.AV_CFG_ChannelVideoColor;
import com.company.NetSDK.FinalVar;
import com.company.NetSDK.INetSDK;

public class SetVideoColorTask extends AsyncTask<String, Integer, Integer> {
    private SetVideoColorListener mListener;
    private long mLoginHandle;
    private int mChannelNum;
    private AV_CFG_ChannelVideoColor mVideoColorInfo;

    public SetVideoColorTask(long loginHandle, int channelNum, AV_CFG_ChannelVideoColor colorInfo, SetVideoColorListener listener){
          mLoginHandle = loginHandle;
          mChannelNum = channelNum;
          mVideoColorInfo = colorInfo;
          mListener = listener;
    }

	 @SuppressLint("UseValueOf")
	@Override
	protected Integer doInBackground(String... params) {
		Integer error = new Integer(0);
		// restart is passed to SetNewDevConfig along with error and is not read again here.
		Integer restart = new Integer(0);
		char[] szJsonBuf = new char[30 * 1024];
		// If packing fails, the SDK's last error code is returned and nothing is sent to the
		// device.
		if(!INetSDK.PacketData(FinalVar.CFG_CMD_VIDEOCOLOR, mVideoColorInfo, szJsonBuf, 30 * 1024)) {
			 error = INetSDK.GetLastError();
		}else {
			// Only a successful send sets the result to 0; on failure the error value held at this
			// point is returned.
			if(INetSDK.SetNewDevConfig(mLoginHandle, FinalVar.CFG_CMD_VIDEOCOLOR, mChannelNum, szJsonBuf, 30 * 1024L, error, restart, 5000)) {
				error = 0;
			}
		}
		return error;
	}

	@Override
	protected void onPostExecute(Integer result) {
		if(mListener != null){
			 mListener.onSetVideoColorListener(result.intValue());
		}
	}

   public interface SetVideoColorListener{
        void onSetVideoColorListener(int result);
   }
}
