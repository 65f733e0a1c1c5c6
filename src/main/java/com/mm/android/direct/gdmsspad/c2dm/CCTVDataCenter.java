/*
 * Singleton that turns a raw push string into a PushMsgHolder, saves a formatted record in the
 * "pushMessage" preferences and posts a notification that opens MainActivity. parsePushMsg sets
 * the pushItem and isVTOCallEvent fields that packageAndsavePushMsg and showNotification read
 * later, so it must run first for each message; msgHolder and mListener come from BaseDataCenter.
 * Records sit under consecutive integer keys between the stored "first" and "last" indexes, and
 * checkMsgNum drops the oldest record when the store is full.
 */
package com.mm.android.direct.gdmsspad.c2dm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.gdmsspad.MainActivity;
import com.mm.android.direct.gdmsspad.R;
import com.mm.buss.c2dm.BaseDataCenter;
import com.mm.buss.c2dm.PushMsgHolder;
import com.mm.db.Channel;
import com.mm.db.ChannelManager;
import com.mm.db.Device;
import com.mm.db.DeviceManager;
import com.mm.db.PushItem;
import com.mm.db.PushManager;
import com.mm.logic.utility.StringUtility;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CCTVDataCenter extends BaseDataCenter {

	private static final String PREFERENCE = "pushMessage";
	/**
	 * Checked against the whole preference map, which also holds "first" and "last", so 52 entries
	 * means 50 stored records.
	 */
	private static final int MESSAGECOUNT = 52;//表示保存的推送消息个数
	
	private static CCTVDataCenter cctvDataCenter = null;
	private PushItem pushItem = null;
	private boolean isVTOCallEvent = false;
	
	public synchronized static CCTVDataCenter instance(){
    	if(cctvDataCenter == null)
    		cctvDataCenter = new CCTVDataCenter();
    	return cctvDataCenter;
    }
	
	private CCTVDataCenter() {
		super();
		LogHelper.d("C2DM", "CCTVDataCenter 构造方法", null);
	}

	@Override
	protected void checkMsgNum(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
		int first = preferences.getInt("first", 0);
		int last = preferences.getInt("last", 0);
		SharedPreferences.Editor editor = preferences.edit();
		Map<String, ?> map = preferences.getAll();
		// Removes one record per call: it moves "first" up past missing keys, stopping once it
		// passes "last", deletes that key and stores first + 1. Example: keys "0" to "49" plus the
		// two indexes make 52 entries, so key "0" goes and first becomes 1.
		if(map.size() >= MESSAGECOUNT){        	
        	LogHelper.d("C2DM", "over count", null);
        	//循环取到存在的第一个key值
        	while(!map.containsKey(String.valueOf(first))){
        		first++;
        		if(first > last)
        			break;
        	}
        	//取到第一个数据
        	String msg = (String)map.get(String.valueOf(first));
        	if(msg != null){
        		//删除第一个数据
        		editor.remove(String.valueOf(first));
        		editor.putInt("first", first + 1);
            	editor.commit();
        	}
        	else{
        		LogHelper.d("C2DM", "delete push msg error", null);
        	}
        }		
	}

	@Override
	protected String packageAndsavePushMsg(Context context) {

		// "last" is the new record's key and is also written into the record. Fields are joined by
		// "::" and end with 0 for unopened; call events add the target and call ID before that
		// flag.
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
    	int last = preferences.getInt("last", 0);
    	SharedPreferences.Editor editor = preferences.edit();
    	
    	String msg;
    	if(isVTOCallEvent){
    			msg = msgHolder.mStrDevName + "::" + msgHolder.mDeviceId + "::" + msgHolder.mStrChnNum + "::" + msgHolder.mStrAlarmType
					+ "::" + msgHolder.mStrDateTime + "::" + pushItem.getId() + "::"	+ pushItem.getPushType() + "::" + last
					+ "::" + msgHolder.mTarget + "::" + msgHolder.mCallID + "::" + 0; //0表示未打开过
    		}
    		else{
    			msg = msgHolder.mStrDevName + "::" + msgHolder.mDeviceId + "::" + msgHolder.mStrChnNum + "::" + msgHolder.mStrAlarmType
					+ "::" + msgHolder.mStrDateTime + "::" + pushItem.getId() + "::" + pushItem.getPushType() + "::" + last + "::" + 0; //0表示未打开过
    		}
    	LogHelper.d("C2DM", "deal message : "+ msg, null);
    	
    	//开始写入
    	editor.putString(String.valueOf(last), msg);
    	last++;
    	// last reaches 1 only when the store was empty, so the window starts at key 0.
    	if(last == 1){
    		//当last等于1的时候，说明刚开始存入数据
    		editor.putInt("first", 0);//first为0
    	}
    	editor.putInt("last", last);
    	editor.commit();
    	
    	return msg;
	}

	@Override
	protected PushMsgHolder parsePushMsg(String msg) {
		isVTOCallEvent = false;
		PushMsgHolder msgHolder = new PushMsgHolder();
		// Text before "::||" is a "::"-separated header and anything after it is JSON.
		// "Hall::U1::3::VideoMotion::T::||{...}" gives five header fields; a header with fewer
		// than five throws ArrayIndexOutOfBoundsException.
		String[] array = msg.split("::\\|\\|");
		String[] array2 = array[0].split("::");

		/*---------------------第一部分begin---------------------*/

		// 设备名称
		msgHolder.mStrDevName = array2[0];

		// 设备UID
		msgHolder.mStrUID = array2[1];

		// 通道号
		msgHolder.mStrChnNum = array2[2];

		// 报警类型
		msgHolder.mStrAlarmType = array2[3];

		// 时间
		msgHolder.mStrDateTime = array2[4];
		
		/*---------------------第二部分begin---------------------*/
		Device device = DeviceManager.instance().getDeviceByUID(msgHolder.mStrUID);
		// Only a device found by UID with type 0 is accepted, and its stored name replaces the one
		// sent; otherwise the method returns before the JSON and push item steps.
		if(device != null && device.getType() == 0){
			msgHolder.mIsBelong = true;
			msgHolder.mDeviceId = device.getId();
			msgHolder.mStrDevName = device.getDeviceName();
		}
		else{
			msgHolder.mIsBelong = false;
			return msgHolder;
		}
		
		/*---------------------第三部分begin---------------------*/
		if(array.length == 2)
		{
			try {
				JSONObject eventJson = new JSONObject(array[1]);
				if (eventJson == null) {
					return msgHolder;
				}
				JSONObject detailJson = eventJson.getJSONObject("EventDetail");
                if(detailJson == null){
                    return msgHolder;
                }
				if (msgHolder.mStrAlarmType.equals("NoAnswerCall"))
				{
					isVTOCallEvent = true;
					msgHolder.mTarget = array2[5];        	  
					msgHolder.mCallID = detailJson.getString("CallId");   	  
				}
				else if(msgHolder.mStrAlarmType.equals("CallNoAnswered"))
				{
					isVTOCallEvent = true;
					msgHolder.mTarget = "NULL";      	  
					msgHolder.mCallID = detailJson.getString("CallId");   	  
				}
				else if (msgHolder.mStrAlarmType.equals("ProfileAlarmTransmit"))
				{
					msgHolder.mSenseMethod = detailJson.getString("SenseMethod");
				}
			} 
			catch (JSONException e)
			{
				// Marks the message as not belonging but still looks up the push item below.
				msgHolder.mIsBelong = false;
				e.printStackTrace();
				LogHelper.d("C2DM", "解析Json推送消息出错", null);
			}
		}
		else{
			// Without JSON the call ID is a header field: index 6 for NoAnswerCall, index 5 for
			// CallNoAnswered, which has no target.
			if (msgHolder.mStrAlarmType.equals("NoAnswerCall"))
			{
				isVTOCallEvent = true;
				msgHolder.mTarget = array2[5];        	  
				msgHolder.mCallID = array2[6];   	  
			}
			else if(msgHolder.mStrAlarmType.equals("CallNoAnswered"))
			{
				isVTOCallEvent = true;
				msgHolder.mTarget = "NULL";      	  
				msgHolder.mCallID = array2[5];   	  
			}
		}      
		
		// AlarmLocal passes the channel number itself as the channel ID; other types resolve the
		// channel row from device ID and number. A non-numeric channel field throws
		// NumberFormatException.
		if("AlarmLocal".equals(msgHolder.mStrAlarmType)){
			pushItem = PushManager.instance().getPushItemByChannelIDAndType(Integer.valueOf(msgHolder.mStrChnNum), msgHolder.mStrAlarmType);
		}
		else{
			Channel channel = ChannelManager.instance().getChannelByDIDAndNum(msgHolder.mDeviceId, Integer.valueOf(msgHolder.mStrChnNum));
			pushItem = PushManager.instance().getPushItemByChannelIDAndType(channel.getId(), msgHolder.mStrAlarmType);		
		}
		if (pushItem == null) {
			msgHolder.mIsBelong = false;
		}
		
		return msgHolder;
	}

	
	@Override
	protected void showNotification(Context context, String message) {
		String title = StringUtility.getAlarmStringByType(context, msgHolder.mStrAlarmType) + "    " + msgHolder.mStrDevName;
		//创建NotificationManager  
	    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE); 
	    //创建Notification对象
	    Notification notification = new Notification(R.drawable.icon, title, System.currentTimeMillis());  //第一个参数是icon，第二个是tickerText，第三个是when
	    // Android reads this as wait 100 ms, vibrate 250, pause 100, vibrate 500.
	    long[] vibrate = { 100, 250, 100, 500};
		notification.vibrate = vibrate;
		notification.defaults = Notification.DEFAULT_SOUND; //使用通知的默认声音
		//设置intent
		Intent intent = new Intent();
		intent.putExtra("type", true); //用于标识是否从状态栏进来
		intent.putExtra("msg", message); //存入推送消息    
		intent.putExtra("pushType",  pushItem.getPushType());
		intent.putExtra("source", 9);
		if(isVTOCallEvent)
			intent.putExtra("NoAnswerCall", true);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    intent.setClass(context, MainActivity.class);
	    //创建PendingIntent
	    PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	    // Rebuilt with the builder, keeping the time, vibration and sound from the first object;
	    // the date-time becomes the title and the alarm text the body.
	    notification = new Notification.Builder(context).setSmallIcon(R.drawable.icon).setTicker(title).setWhen(notification.when).setVibrate(vibrate).setDefaults(notification.defaults).setContentTitle(msgHolder.mStrDateTime).setContentText(title).setContentIntent(pendingIntent).build();
	    //发送通知
	    notificationManager.notify(R.string.app_name, notification);  //第一个是id，第二个是Notification
	    
	    if(mListener != null)
	    	mListener.onReceive();
	}

}
