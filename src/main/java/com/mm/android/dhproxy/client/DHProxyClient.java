/*
 * Wraps a native proxy client library behind one integer handle kept in mHandle. init or
 * initWithName must succeed first; they store whatever handle the native call returns and treat 0
 * and -1 as failure. Every other method calls its native counterpart only while the handle is
 * valid. Otherwise it returns -1 without touching native code, so -1 also means not initialised.
 */
package com.mm.android.dhproxy.client;

import android.util.Log;

public class DHProxyClient {
	/**
	 * -1 until an init call; both 0 and -1 count as no handle.
	 */
	private int mHandle = -1;

	static {
		// Runs once when the class is first initialised; if the library cannot be loaded,
		// initialisation fails with UnsatisfiedLinkError.
		System.loadLibrary("DHProxyClient");
	}

	public boolean init(String svraddr, int svrport, String svrkey) {
		boolean result = false;

		// Overwrites any earlier handle without passing it to Exit.
		mHandle = Init(svraddr, svrport, svrkey);
		if (mHandle != 0 && mHandle != -1) {
			Log.d("init proxy", "" + mHandle);
			result = true;
		}
		return result;
	}

	public boolean initWithName(String svraddr, int svrport, String svrkey, String username) {
		boolean result = false;

		mHandle = InitWithName(svraddr, svrport, svrkey, username);
		if (mHandle != 0 && mHandle != -1) {
			Log.d("proxy", "" + mHandle);
			result = true;
		}
		return result;
	}

	public int addPort(String uuid, int remote_port, int local_port) {
		int ret = -1;

		if (mHandle != 0 && mHandle != -1) {
			Log.d("addPort proxy", "" + mHandle);
			ret = AddPort(uuid, mHandle, remote_port, local_port);
		}
		return ret;
	}

	public int delPort(int port) {
		int ret = -1;

		if (mHandle != 0 && mHandle != -1) {
			Log.d("delPort proxy", "" + mHandle);
			ret = DelPort(port, mHandle);
		}
		return ret;
	}

	public int portStatus(int port) {
		int ret = -1;

		if (mHandle != 0 && mHandle != -1) {
			Log.d("portStatus proxy", "" + mHandle);
			ret = PortStatus(port, mHandle);
		}
		return ret;
	}

	public int status() {
		int ret = -1;

		if (mHandle != 0 && mHandle != -1) {
			Log.d("status proxy", "" + mHandle);
			ret = Status(mHandle);
		}
		return ret;
	}

	public int query(String uuid) {
		int ret = -1;

		if (mHandle != 0 && mHandle != -1) {
			Log.d("query proxy", "" + mHandle);
			ret = Query(uuid, mHandle);
		}
		return ret;
	}

	public int queryRate(int port, DHProxyRateParam param) {
		int ret = -1;

		if (mHandle != 0 && mHandle != -1) {
			Log.d("queryRate proxy", "" + mHandle);
			ret = QueryRate(port, param, mHandle);
		}
		return ret;
	}

	public int p2pSetOption(int options, int value) {
		int ret = -1;

		if (mHandle != 0 && mHandle != -1) {
			Log.d("p2pSetOption proxy", "" + mHandle);
			ret = P2PSetOption(options, value, mHandle);
		}
		return ret;
	}

	public int p2pGetOption(int options) {
		int ret = -1;

		if (mHandle != 0 && mHandle != -1) {
			Log.d("proxy", "" + mHandle);
			ret = P2PGetOption(options, mHandle);
		}
		return ret;
	}

	public int exit() {
		int ret = -1;

		if (mHandle != 0 && mHandle != -1) {
			Log.d("exit proxy", "" + mHandle);
			ret = Exit(mHandle);
		}
		return ret;
	}

	/**
	 * Each native method takes the handle as its last argument except AddPort, where it is second;
	 * the wrappers above supply it from mHandle.
	 */
	private native int InitWithName(String svraddr, int svrport, String svrkey, String username);

	private native int Init(String svraddr, int svrport, String svrkey);

	private native int AddPort(String uuid, int handle, int remote_port, int local_port);

	private native int DelPort(int port, int handle);

	private native int PortStatus(int port, int handle);

	private native int Status(int handle);

	private native int Query(String uuid, int handle);

	private native int QueryRate(int port, DHProxyRateParam rate, int handle);

	private native int P2PSetOption(int options, int value, int handle);

	private native int P2PGetOption(int options, int handle);

	private native int Exit(int handle);
}
