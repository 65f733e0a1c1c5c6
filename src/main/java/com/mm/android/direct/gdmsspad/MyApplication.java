/*
 * Application subclass that loads the native libraries once per process in a static block, then on
 * startup prepares the database, logging, network SDK parameters, the push receiver name, optional
 * Flurry analytics and the pre-login service. getInstance returns the object stored in onCreate,
 * so it returns null until onCreate has run. The logging setup depends on the "openLog" flag in
 * the "dss_config" preferences, and each launch removes the "startTime" and "endTime" keys from
 * those preferences. onTerminate releases the network SDK.
 */
package com.mm.android.direct.gdmsspad;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_PARAM;
import com.flurry.android.FlurryAgent;
import com.mm.Component.Log.Logger;
import com.mm.Component.NameSolution.INameSolution;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.gdmsspad.c2dm.C2DMReceiver;
import com.mm.android.direct.gdmsspad.config.OEMConfig;
import com.mm.android.direct.gdmsspad.utility.UIUtility;
import com.mm.buss.c2dm.C2DMBaseReceiver;
import com.mm.buss.prelogin.PreLoginModule;
import com.mm.common.utility.SharedPreferUtility;
import com.mm.db.DBHelper;
import com.mm.logic.utility.NetWorkUtility;

import java.util.ArrayList;

public class MyApplication extends Application{
	/**
	 * Stored in onCreate and kept static so other classes can reach the application context
	 * through getInstance.
	 */
	private static MyApplication	mMyApplication = null;
	static
	{
		// The static block runs when the class is first loaded, before onCreate, so native code is
		// present for everything started later; a library that cannot be loaded throws
		// UnsatisfiedLinkError here and the application class fails to initialise.
		System.loadLibrary("gnustl_shared");
		System.loadLibrary("Log");

		System.loadLibrary("StreamParser");
		System.loadLibrary("StreamPackage");
		System.loadLibrary("StreamConvertor");
		System.loadLibrary("ConvertInterface");

		System.loadLibrary("DHMobileApi"); 
		System.loadLibrary("dvr"); 
	}
	public static MyApplication getInstance(){
		return mMyApplication;
	}
	
	/**
	 * Points the native Logger at a folder on external storage; for any storage state other than
	 * "mounted", only a debug line is written and no log file is set.
	 */
	private void setLogFile(){
		String sSDState = Environment.getExternalStorageState();
		
		if(true != "mounted".equals(sSDState)){
			LogHelper.d("gdmss", "Not mount SD card!", null);
		}else if(true == "mounted_ro".equals(sSDState)){
			LogHelper.d("gdmss", "Not allow write SD card!", null);
		}else{
			
			String logPath = getPackageName();
			// Keeps the text after the last dot of the package name, so
			// "com.mm.android.direct.gdmsspad" becomes "gdmsspad_log" and the final path is
			// <external storage>/gdmsspad_log/gdmss.
			logPath = logPath.substring(logPath.lastIndexOf(".") + 1) + "_log";
			
			
			logPath = Environment.getExternalStorageDirectory()+"/"+logPath+"/"+"gdmss";
			// The size argument works out to 4 * 1024 * 1024 = 4194304 bytes.
			Logger.setLogFile(logPath, 4*1024*1024, 1);
		}
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned first so that getInstance already works for anything reached from the rest of
		// onCreate.
		mMyApplication=this;
		UIUtility.checkInit(this);
		
		// The database is opened only while initDataBase runs with the PAD type, and it is closed
		// again right afterwards.
		DBHelper.instance().init(getApplicationContext());
		DBHelper.instance().open();
		DBHelper.instance().initDataBase(this,DBHelper.DB_TYPE.PAD);
		DBHelper.instance().close();
		
		final SharedPreferences mSharedPreferences = getSharedPreferences("dss_config",Context.MODE_PRIVATE);
		
		setLogFile();

		
		LogHelper.setLogSavePath(Environment.getExternalStorageDirectory().getPath()+"/log/");
		// "openLog" defaults to false, so verbose logging stays off unless that flag has been
		// stored as true.
		if(mSharedPreferences.getBoolean("openLog", false)){
			Logger.setLogLevel(5, "");
			ArrayList<String> filterTags = new ArrayList<String>();
			filterTags.add("startRealPlay");
			LogHelper.setFilterTagList(filterTags);
			LogHelper.setLogMode(true, true, true);
		}else{
			Logger.setLogLevel(0, "");
			LogHelper.setLogMode(false, false, false);
		}
		// These parameters are applied globally through INetSDK, before any device connection is
		// made by the pre-login step below.
		NET_PARAM netParam=new NET_PARAM();
		netParam.nWaittime = 10000;
		netParam.nConnectTime = 3000;		//连接设备的超时时间
		netParam.nSubConnectSpaceTime = 50;	//设置多次连接之间的间隔时间
		netParam.nGetConnInfoTime = 10000;
		INetSDK.SetNetworkParam(netParam);
		SharedPreferences.Editor mEditor = getSharedPreferences("dss_config",Context.MODE_PRIVATE).edit();
		
		// Because these keys are removed on every launch, a stored start and end time never
		// survives a restart.
		mEditor.remove("startTime");
		mEditor.remove("endTime");
		mEditor.commit();
		
		C2DMBaseReceiver.setC2DMReceiverName(C2DMReceiver.class.getName());
		// Flurry starts only when the OEM setting is the string "true" and the per-user setting
		// also allows it; getEnableFlurry must not return null here, because equals is called on
		// its result.
		if(OEMConfig.instance().getEnableFlurry().equals("true")){		
			if(SharedPreferUtility.enableFlurry(this)){
				FlurryAgent.setLogEvents(true);		
				FlurryAgent.init(this, OEMConfig.instance().getFlurryKey());
				FlurryAgent.setCaptureUncaughtExceptions(true);
				LogHelper.d("app", "打开Flurry统计："+OEMConfig.instance().getFlurryKey(), null);
			}
		}
		
		
     	// The pre-login devices are always set, but the pre-login service starts only when a
     	// network connection is detected at launch.
     	PreLoginModule.instance().setPreLoginDevice();
     	if(NetWorkUtility.checkNetworkInfo(getApplicationContext())){
			INameSolution.instance().startPreLoginService(5);
		}
	}
	
   @Override
	public void onLowMemory() {
	super.onLowMemory();
	LogHelper.d("MyApplication", "内存不足", null);
   }
    
   @Override
   public void onTerminate(){
		super.onTerminate();
        // Android does not call onTerminate on production devices, so this cleanup runs only where
        // the platform actually invokes it.
        INetSDK.Cleanup();
	
   }
}
