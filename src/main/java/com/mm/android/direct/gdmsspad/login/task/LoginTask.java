/*
 * Logs in to one device off the UI thread and reports the outcome back on the UI thread.
 * doInBackground asks LoginModule for a LoginHandle for the stored Device, and onPostExecute
 * passes the result code, that handle and the request ID to the listener.
 */
package com.mm.android.direct.gdmsspad.login.task;

import android.os.AsyncTask;

import com.mm.Component.Login.LoginHandle;
import com.mm.buss.login.LoginModule;
import com.mm.db.Device;

/************************************************************************
 ** 登录异步任务
 ** 输入参数：如果需要回调则需要传入OnLoginResultListener 监听
 ** 输出参数：
 ** 返  回：
 ************************************************************************/
public class LoginTask extends AsyncTask<String, Integer, Integer> {

	private Device mDevice;
	private OnLoginResultListener mListener;
	private LoginHandle mLoginHandle;
	/**
	 * Stays -1 when the two-argument constructor is used; it is passed back unchanged so the
	 * caller can tell which request a result belongs to.
	 */
	private int mRequestID = -1;

	public LoginTask(Device device, int requestID, OnLoginResultListener listener) {
		mDevice = device;
		mRequestID = requestID;
		mListener = listener;
	}
	
	public LoginTask(Device device, OnLoginResultListener listener) {
		mDevice = device;
		mListener = listener;
	}

	@Override
	protected Integer doInBackground(String... params) {
		// Stored in a field so onPostExecute can pass it on, even after a failed login.
		mLoginHandle = LoginModule.instance().getLoginHandle(mDevice);
		// 登录失败
		if (mLoginHandle.handle == 0) {
			return mLoginHandle.errorCode;
		}
		return 0;
	}

	@Override
	protected void onPostExecute(Integer result) {
		// With no listener the result is silently dropped.
		if (mListener != null) {
			mListener.onLoginResultListener(result, mLoginHandle, mRequestID);
		}
	}

	/************************************************************************
	 ** 登录的监听回调
	 ** 输入参数：LoginHandle 登录信息
	 ** 输出参数：
	 ** 返  回：
	 ************************************************************************/
	public interface OnLoginResultListener {
		/**
		 * 登录的回调
		 * 
		 * @param result
		 *            结果，0：表示成功，其它为失败
		 * @param handle
		 *            登录信息
		 * @param requestID 请求ID
		 */
		public void onLoginResultListener(int result, LoginHandle handle, int requestID);
	}

}
