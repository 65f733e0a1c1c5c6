/*
 * Keeps push-alarm subscriptions for devices and the state that supports them. It obtains a
 * messaging registration id, blocking until a callback arrives or 30 seconds pass. It builds maps
 * from alarm type to channel numbers from stored channels and push items. It fills request objects
 * that PushConfigServer sends to start or stop alarms. It also keeps a colon-separated list of
 * device ids and a one-time notice flag in a private preferences file. One shared instance serves
 * all callers, and the registration wait goes through its mEvent monitor.
 */
package com.mm.buss.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Log;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.buss.c2dm.C2DMRegisterListenter;
import com.mm.buss.c2dm.C2DMessaging;
import com.mm.buss.oem.OEMMoudle;
import com.mm.db.Channel;
import com.mm.db.ChannelManager;
import com.mm.db.PushItem;
import com.mm.db.PushManager;
import com.mm.android.direct.gdmsspad.push.Event;
import com.mm.params.IN_PushAlarm;
import com.mm.params.IN_PushAlarmStop;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PushHelper implements C2DMRegisterListenter {
	/**
	 * Created lazily by the synchronized instance(), so concurrent first calls still share one
	 * helper.
	 */
	private static PushHelper pushHelper;

	private static final String PRETIME = "time";
	private static final String PUSH_TYPE_VIDEO_MOTION = "VideoMotion";
	private static final String PUSH_TYPE_VIDEO_BLIND = "VideoBlind";
	private static final String PUSH_TYPE_ALARM_LOCAL = "AlarmLocal";
	private static final String PUSH_TYPE_NOANSWER_CALL = "NoAnswerCall";
	private static final String PUSH_TYPE_STORAGE_NOT_EXIST = "StorageNotExist";
	private static final String PUSH_TYPE_STORAGE_LOW_SPACE = "StorageLowSpace";
	private static final String PUSH_TYPE_STORAGE_FAILURE = "StorageFailure";
	private static final String PUSH_TYPE_CALL_NOANSWERED = "CallNoAnswered";
	public static final String PUSH_TYPE_RROFILEALARM_TRANSMIT = "ProfileAlarmTransmit";
	
	/**
	 * Preferences file holding the registration id, the re-push id list, the notice flag and
	 * period values keyed by second counts.
	 */
	private static final String PREFERENCE = "com.google.android.c2dm";
	private static final String PREKEY = "dm_registration";
	private static final String PREREPUSHDID = "repush_devid";
	private static final String PRENOTICEREPUSH = "notice_repush";
	private static final String PUSH_SERVER_ADDRESS = "https://push-relay.example/gcm/send";
	private static final String PUSH_SERVER_ADDRESS_MAIN = "https://android.googleapis.com/gcm/send";
	
	/**
	 * Both values are read once, when the class is first initialised.
	 */
	private static final String SENDER_ID = OEMMoudle.instance().getSenderID();
	private static final String APIKEY = OEMMoudle.instance().getApiKey();
	
	/**
	 * Monitor shared by getRegisterID, which waits on it, and onGetRegisiterIdResult, which sets
	 * it and notifies.
	 */
	private Event mEvent = new Event(false);
	/**
	 * Order matters: getPushMap treats indices 0 to 3 as per-channel types and indices 4 to 6 as
	 * storage types.
	 */
	private static final String[] PUSHTYPE = { PUSH_TYPE_VIDEO_MOTION, PUSH_TYPE_VIDEO_BLIND, PUSH_TYPE_ALARM_LOCAL, PUSH_TYPE_NOANSWER_CALL, 
		PUSH_TYPE_STORAGE_NOT_EXIST, PUSH_TYPE_STORAGE_LOW_SPACE, PUSH_TYPE_STORAGE_FAILURE };
	
	public static synchronized PushHelper instance() {
		if (pushHelper == null) {
			pushHelper = new PushHelper();
		}

		return pushHelper;
	}
	
	/**
	 * Returns a new map each call: the call-no-answered entry on channel 0, plus the
	 * profile-transmit type with a null channel list.
	 */
	public HashMap<String, ArrayList<Integer>> getDoorPushMap(){
		HashMap<String, ArrayList<Integer>> pushMap = getVTOPushMap();
		pushMap.put(PUSH_TYPE_RROFILEALARM_TRANSMIT, null);
		return pushMap;
	}
	
	/**
	 * Looks up a value stored under the decimal text of totalSecond, for example key "86400", and
	 * parses it. It returns 0 when the key is absent or empty, and throws NumberFormatException on
	 * non-numeric text.
	 */
	public int getPeriodDay(Context context, int totalSecond) {
		SharedPreferences preferences = context.getSharedPreferences(
				PREFERENCE, Context.MODE_PRIVATE);
		String periodStr = preferences.getString(String.valueOf(totalSecond), null);
		int period = 0;
		if(periodStr != null && !periodStr.equals("")){
			period = Integer.parseInt(periodStr);
		}
		return period;
	}

	public HashMap<String, ArrayList<Integer>> getPushMap(int iDeviceId) {
		List<Channel> list = ChannelManager.instance().getChannelsByDid(
				iDeviceId);
		List<PushItem> mList = PushManager.instance().getPushItemsByDid(
				iDeviceId);

		HashMap<String, ArrayList<Integer>> pushMap = new HashMap<String, ArrayList<Integer>>();
		for (int i = 0; i < PUSHTYPE.length; i++) {
			// 存储类报警不区分通道
			if (i > 3) {
				boolean isHave = false;
				for (PushItem mItem : mList) {
					if (mItem.getType().equals(PUSHTYPE[i])) {
						isHave = true;
						break;
					}
				}
				if (isHave && !pushMap.containsKey(PUSHTYPE[i])) {
					pushMap.put(PUSHTYPE[i], null);
				}
				continue;
			}
			ArrayList<Integer> mPushChannels = new ArrayList<Integer>();
			for (PushItem push : mList) {
				if (push.getType().equals(PUSHTYPE[i])) {
					// Push items refer to channel ids, but the map carries channel numbers, so
					// each id is matched against the device's channels. A type with no matching
					// channel is left out of the map.
					for (Channel mChannel : list) {
						if (mChannel.getId() == push.getChannelId()) {
							mPushChannels.add(mChannel.getNum());
						}
					}
				}
			}
			
			
			if (mPushChannels.size() > 0) {
				pushMap.put(PUSHTYPE[i], mPushChannels);
			}
		}
		// Logging only: a null list is swapped for an empty one just for printing and is never
		// written back to the map.
		for(Map.Entry<String, ArrayList<Integer>> entry:pushMap.entrySet())
		{
			String pushType = entry.getKey();
			ArrayList<Integer> arrayList = entry.getValue();
			if(arrayList == null)
			{
				arrayList = new ArrayList<Integer>();
			}
			Log.d("PushHelper", "pushType:" + pushType + ":" + arrayList.toString());
		}
		return pushMap;
	}

	/**
	 * Gives null when the key was never written, an empty list for "", and otherwise parses "3:7"
	 * into [3, 7].
	 */
	public ArrayList<Integer> getRePushDeviceID(Context context){
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
		String devId = preferences.getString(PREREPUSHDID, null);
		ArrayList<Integer> ret = null;
		if(devId == null){
			return ret;
		}else if(devId.equals("")){
			ret = new ArrayList<Integer>();
			return ret;
		}else{
			ret = new ArrayList<Integer>();
			String[] splitStrings = devId.split(":");
			for(int i=0;i<splitStrings.length;i++){
				ret.add(Integer.parseInt(splitStrings[i]));
			}
			return ret;
		}
	}
	
	public String getRegisterID(Context context, boolean reRegister) {
		String registration = null;
		SharedPreferences preferences = context.getSharedPreferences(
				PREFERENCE, Context.MODE_PRIVATE);
		registration = preferences.getString(PREKEY, null);
		
		// With no stored time, the default is now, so the age check below never forces a new
		// registration.
		long time = preferences.getLong(PRETIME, System.currentTimeMillis());
		// 如果缓存注册时间已经超过1个月，需要重新注册
		long timespan = 30L * 24 * 60 * 60 * 1000;
		long curStamp = System.currentTimeMillis();
		if (curStamp - time - timespan > 0) {
			registration = null;
		}

		if ((registration == null) || registration.equals("") || reRegister) {
			registration = null;
			try {
				Log.d("C2DM", "go to regsister");
				// bSet is cleared before registering so that an earlier callback cannot count as
				// this one's result.
				synchronized (mEvent) {
					mEvent.bSet = false;
				}
				C2DMessaging.register(context, SENDER_ID, this);
	
				synchronized (mEvent) {
					if (!mEvent.bSet) {
						// Waits only if the callback has not already fired, for at most 30 s; the
						// listener is this helper's onGetRegisiterIdResult.
						mEvent.wait(30*1000);
					}
				}
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			} catch (Exception e2) {
				// Any other failure during registration returns null, because registration was
				// cleared above.
				return registration;
			}

			registration = C2DMessaging.getRegistrationId(context);
			// Even if an id is stored, it is rejected unless the callback fired during this wait.
			if (!mEvent.bSet || registration == null || registration.equals(""))
			{
				registration = null;
			}
		}		
		return registration;
	}
	
	/**
	 * Call-no-answered is the only type, on channel 0.
	 */
	public HashMap<String, ArrayList<Integer>> getVTOPushMap() {
		HashMap<String, ArrayList<Integer>> pushMap = new HashMap<String, ArrayList<Integer>>();
		ArrayList<Integer> mPushChannels = new ArrayList<Integer>();
		mPushChannels.add(0);
		pushMap.put(PUSH_TYPE_CALL_NOANSWERED, mPushChannels);
		return pushMap;
	}
	
	public boolean isNoticeRePush(Context context){
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
		// True until setHasNoticedRePush has written false.
		return preferences.getBoolean(PRENOTICEREPUSH, true);
	}
	
	@Override
	public void onGetRegisiterIdResult(String noticeString) {
		// Sets the flag and wakes the thread waiting in getRegisterID; the notice text is not
		// used.
		synchronized (mEvent) {
			mEvent.setEvent();
			mEvent.notify();
		}
	}
	
	public void setHasNoticedRePush(Context context){
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putBoolean(PRENOTICEREPUSH, false);
		editor.commit();
	}
	
	/**
	 * Joins ids with ":" and drops the trailing separator, so [3, 7] becomes "3:7:" and then
	 * "3:7". A null or empty list stores "", which getRePushDeviceID reads back as an empty list.
	 */
	public void setRePushDeviceID(Context context , ArrayList<Integer> devIds){
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		if(devIds != null && !devIds.isEmpty()){
			StringBuffer devIdsBuffer = new StringBuffer();
			Iterator<Integer> iterator = devIds.iterator();
			while (iterator.hasNext()) {
				Integer id =  iterator.next();
				devIdsBuffer.append(id).append(":");
			}
			editor.putString(PREREPUSHDID, devIdsBuffer.substring(0, devIdsBuffer.length() - 1));
			editor.commit();
		}else{
			editor.putString(PREREPUSHDID, "");
			editor.commit();
		}
	}

	/**
	 * Fills the same protocol-2 request as startPushAlarmCfg, with config name
	 * "registrationId+appId". It returns the server's boolean directly instead of testing a status
	 * code.
	 */
	public boolean startNewPushAlarmCfg(long iLoginID,
			String registrationId, String strAppID,
			long periodOFValidity, HashMap<String, ArrayList<Integer>> pushMap,
			String strDevId, String strDevName) {
		IN_PushAlarm inParam = new IN_PushAlarm();
		inParam.strConfigName = registrationId + "+" + strAppID;
		inParam.nProtocolVersion = 2;
		inParam.strRegisterId = registrationId;
		inParam.strDeveloperEmail = APIKEY;
		inParam.strDeveloperPassword = null;
		inParam.strPushServerAddress = PUSH_SERVER_ADDRESS;
		inParam.strPushServerAddressMain = PUSH_SERVER_ADDRESS_MAIN;
		inParam.nPeriodOfValidity = periodOFValidity;
		inParam.mapPushList = pushMap;
		inParam.strDevID = strDevId;
		inParam.strDevName = strDevName;
		inParam.strAppID = strAppID;
		inParam.strNoAnsweredNumbers = "";
		return PushConfigServer.instance().startNewPushAlarm(iLoginID, inParam);
	}

	/**
	 * Protocol 1 request with no config name or app id; success means the server returned 0.
	 */
	public boolean startPushAlarm(long iLoginID,
			String registrationId, long periodOFValidity,
			HashMap<String, ArrayList<Integer>> pushMap, String strDevId, String strDevName) {
		IN_PushAlarm inParam = new IN_PushAlarm();		
		inParam.nProtocolVersion = 1;
		inParam.strRegisterId = registrationId;
		inParam.strDeveloperEmail = APIKEY;
		inParam.strDeveloperPassword = null;
		inParam.strPushServerAddress = PUSH_SERVER_ADDRESS;
		inParam.strPushServerAddressMain = PUSH_SERVER_ADDRESS_MAIN;
		inParam.nPeriodOfValidity = periodOFValidity;
		inParam.mapPushList = pushMap;
		inParam.strDevID = strDevId;
		inParam.strDevName =strDevName;
		return PushConfigServer.instance().startPushAlarm(iLoginID, inParam) == 0;
	}
	
	/**
	 * Protocol 2 request keyed by "registrationId+appId", with an empty no-answer number list;
	 * success means a 0 status.
	 */
	public boolean startPushAlarmCfg(long iLoginID,
			String registrationId, String strAppID, 
			long periodOFValidity, HashMap<String, ArrayList<Integer>> pushMap, 
			String strDevId, String strDevName){
		IN_PushAlarm inParam = new IN_PushAlarm();
		inParam.strConfigName = registrationId + "+" + strAppID;
		inParam.nProtocolVersion = 2;
		inParam.strRegisterId = registrationId;
		inParam.strDeveloperEmail = APIKEY;
		inParam.strDeveloperPassword = null;
		inParam.strPushServerAddress = PUSH_SERVER_ADDRESS;
		inParam.strPushServerAddressMain= PUSH_SERVER_ADDRESS_MAIN;
		inParam.nPeriodOfValidity = periodOFValidity;
		inParam.mapPushList = pushMap;
		inParam.strDevID = strDevId;
		inParam.strDevName = strDevName;
		inParam.strAppID = strAppID;
		inParam.strNoAnsweredNumbers = "";

		return PushConfigServer.instance().startPushAlarm(iLoginID, inParam) == 0;
	}

	/**
	 * Leaves the protocol version unset and identifies the subscription only by registration id.
	 */
	public boolean stopPushAlarm(long iLoginID, String strRegisterID) {
		LogHelper.d("c2DM", "取消订阅，registerID:" + strRegisterID, null);
		IN_PushAlarmStop inParam = new IN_PushAlarmStop();
		inParam.strRegisterID = strRegisterID;
		return PushConfigServer.instance().stopPushAlarm(iLoginID, inParam) == 0;
	}
	
	/**
	 * Protocol 2 stop request, so the app id is sent along with the registration id.
	 */
	public boolean stopPushAlarmCfg(long iLoginID, String strAppID, String strRegisterId){
		LogHelper.d("c2DM", "取消订阅，registerID:" + strRegisterId, null);
		IN_PushAlarmStop inParam = new IN_PushAlarmStop();
		inParam.nProtocolVersion = 2;
		inParam.strRegisterID = strRegisterId;
		inParam.strAppID = strAppID;

		return PushConfigServer.instance().stopPushAlarm(iLoginID, inParam) == 0;
	}

	/**
	 * Removes the given ids from the stored list, so "3:7:9" minus [7] becomes "3:9". A null or
	 * empty argument changes nothing.
	 */
	public void updateRePushDeviceID(Context context, ArrayList<Integer> devIds){
		if(devIds != null && !devIds.isEmpty()){
			SharedPreferences preferences = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
			Editor editor = preferences.edit();
			try {
				String tmp = preferences.getString(PREREPUSHDID, null);
				// When nothing was ever stored, the key is created as "", so later reads return an
				// empty list instead of null.
				if(tmp == null){
					editor.putString(PREREPUSHDID, "");
					editor.commit();
				}else{
					StringBuffer devIdsBuffer = new StringBuffer();
					ArrayList<Integer> orgIds = getRePushDeviceID(context);
					orgIds.removeAll(devIds);
					Iterator<Integer> iterator = orgIds.iterator();
					while (iterator.hasNext()) {
						Integer id =  iterator.next();
						devIdsBuffer.append(id).append(":");
					}
					editor.putString(PREREPUSHDID, devIdsBuffer.substring(0, devIdsBuffer.length() - 1));
					editor.commit();
				}
			} catch (Exception e) {
				// Any failure while rewriting the list leaves the stored value as "".
				editor.putString(PREREPUSHDID, "");
				editor.commit();
			}
		}
	}
}
