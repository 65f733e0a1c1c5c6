/*
 * Subscribes a logged-in device to mobile push alarms, and unsubscribes it, by two routes: native
 * SDK config calls that fill fixed byte structs, and JSON requests sent raw through
 * TransmitInfoForWeb. Each route branches on the caller's protocol version, 1 for the older
 * notification config and 2 for the per-app config keyed by register ID and app ID. The boolean
 * methods return the SDK call's result directly, while the int methods return 0 on success or the
 * SDK last-error code. The shared instance holds no fields of its own, so calls need no set order
 * beyond a valid login ID.
 */
package com.mm.buss.push;

import android.annotation.SuppressLint;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_MOBILE_PUSH_NOTIFY;
import com.company.NetSDK.NET_MOBILE_PUSH_NOTIFY_CFG;
import com.company.NetSDK.NET_MOBILE_PUSH_NOTIFY_CFG_DEL;
import com.company.NetSDK.NET_MOBILE_PUSH_NOTIFY_DEL;
import com.company.NetSDK.NET_OUT_DELETECFG;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.logic.utility.StringUtility;
import com.mm.params.F6CommonResponse;
import com.mm.params.IN_PushAlarm;
import com.mm.params.IN_PushAlarmStop;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map.Entry;

import org.json.JSONArray;
import org.json.JSONException;

@SuppressLint("UseValueOf")
public class PushConfigServer {
	/**
	 * Lazily created shared instance; the class has no other fields, so every call works only from
	 * its arguments.
	 */
	private static PushConfigServer pushConfigServer;
	/**
	 * Creates the instance on the first call and hands back that same object on later calls.
	 */
	public static PushConfigServer instance() {
		if (pushConfigServer == null) {
			pushConfigServer = new PushConfigServer();
		}
		return pushConfigServer;
	}
	
	/**
	 * Writes the push subscription straight into the device configuration through the SDK and
	 * returns the SDK's success flag; a protocol version other than 1 or 2 makes no call and
	 * returns false.
	 */
	public boolean startNewPushAlarm(long loginId, IN_PushAlarm inParam)
	{
		boolean bRet = false;
		// The map size fixes how many subscription slots the struct allocates; the loops below
		// fill exactly one slot per entry, so the two counts must agree.
		int nPushListSize = inParam.mapPushList.size();
		
		if(inParam.nProtocolVersion == 1)
		{
			// Every string below goes through StringToByteArray as UTF-8 into one of the struct's
			// fixed byte fields.
			NET_MOBILE_PUSH_NOTIFY netPushAlarm = new NET_MOBILE_PUSH_NOTIFY(nPushListSize);
			netPushAlarm.emServerType = 2;		// 推送服务器类型
			netPushAlarm.nPeriodOfValidity = (int)inParam.nPeriodOfValidity;					// 客户端订阅推送服务有效期
			StringUtility.StringToByteArray(inParam.strRegisterId, "utf-8", netPushAlarm.szRegisterID);	// 客户端订阅推送服务标识 
			StringUtility.StringToByteArray(inParam.strAuthServerAddress, "utf-8", netPushAlarm.szAuthServerAddr);// 向谷歌认证服务器地址
			netPushAlarm.nAuthServerPort = inParam.nAuthServerPort;								// 向谷歌认证服务器端口
			StringUtility.StringToByteArray(inParam.strPushServerAddressMain, "utf-8", netPushAlarm.stuPushServerMain.szAddress);		// 主用的谷歌推送服务器地址
			netPushAlarm.stuPushServerMain.nPort = inParam.nPushServerPortMain;					// 主用的谷歌推送服务器端口
			StringUtility.StringToByteArray(inParam.strPushServerAddress, "utf-8", netPushAlarm.szPushServerAddr);		// 备用的谷歌推送服务器地址
			netPushAlarm.nPushServerPort = inParam.nPushServerPort;								// 备用的谷歌推送服务器端口
			StringUtility.StringToByteArray(inParam.strDeveloperEmail, "utf-8", netPushAlarm.szUser);						// 开发者邮箱
			StringUtility.StringToByteArray(inParam.strDevName, "utf-8", netPushAlarm.szDevName);							// 设备名称	
			StringUtility.StringToByteArray(inParam.strDevID, "utf-8", netPushAlarm.szDevID);								// 设备ID号
			
			int nCount = 0;
			// Entries are written in the map's iteration order; only each entry's channel list is
			// copied, and every slot gets the same code 344.
			Iterator<Entry<String, ArrayList<Integer>>> it = inParam.mapPushList.entrySet().iterator();
			while (it.hasNext()) 
			{
				Entry<String, ArrayList<Integer>> entry = it.next();
				netPushAlarm.pstuSubscribes[nCount].nCode = 344;
				// The Integer list is wrapped in a JSONArray so getInt can read each channel; a
				// failed read is logged and leaves that index unset while the loop carries on. For
				// [0, 2] the slot gets nChnNum 2 and nIndexs {0, 2}.
				JSONArray jsonChannelArray = new JSONArray(entry.getValue());
				netPushAlarm.pstuSubscribes[nCount].nChnNum = jsonChannelArray.length();
				for(int j = 0; j < jsonChannelArray.length(); j++)
				{
					try {
						netPushAlarm.pstuSubscribes[nCount].nIndexs[j] = jsonChannelArray.getInt(j);
					} catch (JSONException e) {
						LogHelper.d("push", "解析订阅的通道出错", null);
						e.printStackTrace();
					}
				}
				nCount++;
			}	
			
			// The SDK call waits at most 5000 ms; on failure only a debug log is written and false
			// is returned.
			bRet = INetSDK.SetMobilePushNotify(loginId, netPushAlarm, new Integer(0),new Integer(0), 5000);	
			if(!bRet){
				LogHelper.d("push", "SetMobilePushNotify failed", null);
			}
		}
		else if(inParam.nProtocolVersion == 2)
		{
			// Version 2 adds the app ID and a gateway type and sends the per-app struct through
			// SetMobilePushNotifyCfg instead.
			NET_MOBILE_PUSH_NOTIFY_CFG netPushAlarm = new NET_MOBILE_PUSH_NOTIFY_CFG(nPushListSize);
			netPushAlarm.emServerType = 3;		// 推送服务器类型
			netPushAlarm.emPushGatewayType = 4;				// 推送网关类型
			netPushAlarm.nPeriodOfValidity = (int)inParam.nPeriodOfValidity;							// 客户端订阅推送服务有效期
			StringUtility.StringToByteArray(inParam.strRegisterId, "utf-8", netPushAlarm.szRegisterID);				// 客户端订阅推送服务标识			
			StringUtility.StringToByteArray(inParam.strAppID, "utf-8", netPushAlarm.szAppID);						// 应用程序ID。
			StringUtility.StringToByteArray(inParam.strAuthServerAddress, "utf-8", netPushAlarm.szAuthServerAddr);// 向谷歌认证服务器地址
			netPushAlarm.nAuthServerPort = inParam.nAuthServerPort;							// 向谷歌认证服务器端口
			StringUtility.StringToByteArray(inParam.strPushServerAddress, "utf-8", netPushAlarm.szPushServerAddr);		// 备用的谷歌推送服务器地址
			netPushAlarm.nPushServerPort = inParam.nPushServerPort;							// 备用的谷歌推送服务器端口
			StringUtility.StringToByteArray(inParam.strDevName, "utf-8", netPushAlarm.szDevName);						// 用于生成推送消息
			StringUtility.StringToByteArray(inParam.strDevID, "utf-8", netPushAlarm.szDevID);							// 用于生成推送消息
			// The no-answer numbers go into the first subscription slot before the loop fills the
			// rest of that slot from the first map entry.
			StringUtility.StringToByteArray(inParam.strNoAnsweredNumbers, "utf-8", netPushAlarm.pstuSubscribes[0].szNumber);
			
			int nCount = 0;
			Iterator<Entry<String, ArrayList<Integer>>> it = inParam.mapPushList.entrySet().iterator();
			while (it.hasNext()) 
			{
				Entry<String, ArrayList<Integer>> entry = it.next();
				netPushAlarm.pstuSubscribes[nCount].nCode = 344;	
				JSONArray jsonChannelArray = new JSONArray(entry.getValue());
				netPushAlarm.pstuSubscribes[nCount].nChnNum = jsonChannelArray.length();
				for(int j = 0; j < jsonChannelArray.length(); j++)
				{
					try {
						netPushAlarm.pstuSubscribes[nCount].nIndexs[j] = jsonChannelArray.getInt(j);
					} catch (JSONException e) {
						LogHelper.d("push", "解析订阅的通道出错", null);
						e.printStackTrace();
					}
				}
				nCount++;
			}	
					
			// Same 5000 ms wait and same false-on-failure handling as the version-1 branch.
			bRet = INetSDK.SetMobilePushNotifyCfg(loginId, netPushAlarm, new Integer(0),new Integer(0), 5000);
			if(!bRet){
				LogHelper.d("push", "SetMobilePushNotifyCfg failed", null);
			}
		}
		
		return bRet;
	}
	
	/**
	 * Sends the subscription as a serialized JSON request through TransmitInfoForWeb and returns 0
	 * on success, otherwise the SDK's last error code.
	 */
	public int startPushAlarm(long loginId, IN_PushAlarm inParam) {	
		F6CommonResponse devConfigResponse = new F6CommonResponse();
		boolean bRet = false;
		// One 10 KB reply buffer serves both branches and is parsed after the call.
		byte[] outBuffer=new byte[10 * 1024];			
		if(inParam.nProtocolVersion == 1)
		{
			// PushSetRequest turns the version-1 fields into request bytes; PushSetRequestCfg
			// below also carries the config name, app ID and no-answer numbers for version 2.
			PushSetRequest requestParam = new PushSetRequest();
			requestParam.m_registerId 				= 	inParam.strRegisterId;
			requestParam.m_periodOfValidity 	= 	inParam.nPeriodOfValidity;
			requestParam.m_email 							= 	inParam.strDeveloperEmail;
			requestParam.m_passWord 					= 	inParam.strDeveloperPassword;
			requestParam.m_pushList 					= 	inParam.mapPushList;
			requestParam.m_strAuthServerAddr 	= 	inParam.strAuthServerAddress;
			requestParam.m_nAuthServerPort 		= 	inParam.nAuthServerPort;
			requestParam.m_strPushServerAddr 	= 	inParam.strPushServerAddress;
			requestParam.m_strPushServerAddrMain= 	inParam.strPushServerAddressMain;
			requestParam.m_nPushServerPort 		= 	inParam.nPushServerPort;
			requestParam.m_nPushServerPortMain= 	inParam.nPushServerPortMain;
			requestParam.m_strDevName 				= 	inParam.strDevName;
			requestParam.m_strDevID 					= 	inParam.strDevID;		
			
			byte[] requestBytes = requestParam.Serialize();
			
			// Blocks for up to 10000 ms waiting for the device's reply in outBuffer.
			bRet = INetSDK.TransmitInfoForWeb(loginId, 
			  requestBytes,
			  outBuffer,
			  10000);
		}
		else if(inParam.nProtocolVersion == 2)
		{
			PushSetRequestCfg requestParam = new PushSetRequestCfg();
			requestParam.m_configNmae = inParam.strConfigName;
			requestParam.m_registerId = inParam.strRegisterId;
			requestParam.m_periodOfValidity = inParam.nPeriodOfValidity;
			requestParam.m_email = inParam.strDeveloperEmail;
			requestParam.m_passWord = inParam.strDeveloperPassword;
			requestParam.m_pushList = inParam.mapPushList;
			requestParam.m_strAuthServerAddr = inParam.strAuthServerAddress;
			requestParam.m_nAuthServerPort = inParam.nAuthServerPort;
			requestParam.m_strPushServerAddr = inParam.strPushServerAddress;
			requestParam.m_strPushServerAddrMain = inParam.strPushServerAddressMain;
			requestParam.m_nPushServerPort = inParam.nPushServerPort;
			requestParam.m_nPushServerPortMain = inParam.nPushServerPortMain;
			requestParam.m_strDevName = inParam.strDevName;
			requestParam.m_strDevID = inParam.strDevID;
			requestParam.m_strAPPID = inParam.strAppID;
			requestParam.m_strNoAnsweredNumbers = inParam.strNoAnsweredNumbers;
					
			byte[] requestBytes = requestParam.Serialize();
			bRet = INetSDK.TransmitInfoForWeb(loginId, 
			  requestBytes,
			  outBuffer,
			  10000);
		}
		
		
		int nError = 0;		
		// The reply buffer is parsed whether or not the call succeeded.
		devConfigResponse.Deserialize(outBuffer);

		// With a protocol version other than 1 or 2 no request is sent and bRet stays false, so
		// this path runs with whatever GetLastError reports.
		if (!bRet)
		{
			// Only the low 16 bits go into the log, e.g. 0x80000017 logs as 23, but the full
			// last-error value is what gets returned.
			nError = INetSDK.GetLastError()&0xffff;
			LogHelper.d("push", "订阅失败，错误码：" + nError, null);
			nError = INetSDK.GetLastError();
		}
		
		return nError;
	}
	
	/**
	 * Removes the subscription through the SDK delete calls and returns their success flag;
	 * version 1 deletes by register ID alone, any other version by register ID plus app ID.
	 */
	public boolean stopNewPushAlarm(long loginId, IN_PushAlarmStop inParam)
	{
		boolean bRet = false;
		
		if(inParam.nProtocolVersion == 1)
		{
			NET_MOBILE_PUSH_NOTIFY_DEL devConfigServer = new NET_MOBILE_PUSH_NOTIFY_DEL();
			StringUtility.StringToByteArray(inParam.strRegisterID, "utf-8", devConfigServer.szRegisterID);
			NET_OUT_DELETECFG pOutParam = new NET_OUT_DELETECFG();
			// Both delete calls wait at most 5000 ms.
			bRet = INetSDK.DelMobilePushNotify(loginId, devConfigServer, pOutParam, 5000);
		}
		else
		{
			NET_MOBILE_PUSH_NOTIFY_CFG_DEL devConfigServer = new NET_MOBILE_PUSH_NOTIFY_CFG_DEL();
			StringUtility.StringToByteArray(inParam.strRegisterID, "utf-8", devConfigServer.szRegisterID);
			StringUtility.StringToByteArray(inParam.strAppID, "utf-8", devConfigServer.szAppID);
			NET_OUT_DELETECFG pOutParam = new NET_OUT_DELETECFG();
			bRet = INetSDK.DelMobilePushNotifyCfg(loginId, devConfigServer, pOutParam, 5000);
		}
		
		
		if(!bRet){
			LogHelper.d("push", "DeleteDevConfig failed", null);
		}
		
		return bRet;
	}	

	/**
	 * Unsubscribes by sending the configManager.deleteConfig JSON request built by PushDelRequest;
	 * returns 0 on success, otherwise the SDK's last error code.
	 */
	public int stopPushAlarm(long loginId, IN_PushAlarmStop inParam) {
		F6CommonResponse devConfigResponse = new F6CommonResponse();
		PushDelRequest cancelParamPuser = new PushDelRequest();			
		byte[] outBuffer=new byte[10 * 1024];
		cancelParamPuser.m_strRegisterId = inParam.strRegisterID;
		cancelParamPuser.m_strAPPID = inParam.strAppID;
		// The version decides which config name PushDelRequest deletes, so it must be set before
		// Serialize runs.
		cancelParamPuser.nProtocolVersion = inParam.nProtocolVersion;
		byte[] cancelBytes = cancelParamPuser.Serialize();		
		
		// Same 10 KB reply buffer and 10000 ms wait as startPushAlarm.
		boolean bRet = INetSDK.TransmitInfoForWeb(loginId, 
		  cancelBytes,
		  outBuffer,
		  10000);
		
		int nError = 0;		
		devConfigResponse.Deserialize(outBuffer);
		
		if (!bRet)
		{
			nError = INetSDK.GetLastError();
		}
		
		return nError;
	}
}
