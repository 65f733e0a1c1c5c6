/*
 * Service that generates simulated video-motion alarm pushes for one chosen device. While
 * startPush is true, a handler message re-posts itself every 500 ms. Each round builds a
 * "::"-separated string, parses it into a PushMsgHolder, appends a numbered record to the
 * "pushMessage" preferences and posts a notification that opens MainActivity. The chosen device id
 * is kept in the "simlutePush" preferences, so a recreated service resumes pushing when that id is
 * positive. The static instance and startPush flag are shared with callers, and startPush and
 * stopPush turn the cycle on and off.
 */
package com.mm.android.direct.gdmsspad;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.mm.buss.c2dm.C2DMReciveListenter;
import com.mm.db.DeviceManager;
import com.mm.db.PushItem;
import com.mm.db.PushMessageManager;
import com.mm.logic.utility.StringUtility;

import java.sql.Date;
import java.text.SimpleDateFormat;

@SuppressLint({ "HandlerLeak", "SimpleDateFormat" })
public class PushTestService extends Service{
	private static final String TAG = "PushTestService";
	// Set to the system-created service in onCreate and cleared in onDestroy.
	public static PushTestService instance = null;
	// The handler reads this static flag on every round, so clearing it ends the cycle when the
	// next queued message arrives.
	public static boolean startPush = false;
	private static final int MESSAGECOUNT = 52;
	private static final String PREFERENCE = "pushMessage";
	private static C2DMReciveListenter mListener = null;
	
	// Holds every field of the last parsed string; packageAndSavePushMsg reads indexes 5 and 6 for
	// the call alarm types.
	private String[] pushMsg = null;
	// Reset in handlePushmsg, set in packageAndSavePushMsg and read by showNotification within the
	// same round.
	private boolean isVTOCallEvent = false; 
	// -1 means no device; onCreate restarts the cycle only for a positive stored id.
	private int devID = -1;
	private int channelId = 0;
	// Placed at index 6 of the simulated string, after the "0" field at index 5.
	private String type = "2";
	// Appended to the device name so each simulated notification differs; stopPush resets it to 0.
	private int mPushId = 0;
	
	public static PushTestService getInstance(){
		if(null == instance){
			instance = new PushTestService();
		}
		return instance;
	}
	
	// Filled by parsePushMsg: mStrUID receives index 1 of the string, while mDeviceId is taken
	// from devID rather than from the text.
	class PushMsgHolder
	{
		String mStrDevName;
		int	 mDeviceId;
		String mStrUID;
		String mStrChnNum;
		String mStrAlarmType;
		String mStrDateTime;
	}

	// Uses the looper of the thread that constructs the service, so every round, including the
	// preference writes and notify, runs on that thread.
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			switch(msg.what){
				case 0x1001:
					// The device with devID must exist in DeviceManager, because its name is read
					// directly; with name "Gate", mPushId 3, devID 7 and channel 0 the string is
					// "<Gate>模拟推送3::7::0::VideoMotion::<time>::0::2::0::0", nine fields.
					if(startPush){
						//analyze pushmessage
						String strDate = "<" + DeviceManager.instance().getDeviceByID(devID).getDeviceName() + ">模拟推送" + mPushId + "::" 
											+ devID + "::" + channelId 
											+ "::VideoMotion::" + getCurrentTime() + "::"
											+ "0::"
											+ type + "::0::0";
						
						PushMsgHolder holder = new PushMsgHolder(); 
						pushMsg = parsePushMsg(strDate,holder);
						PushItem pushMessageItem = new PushItem();
						pushMessageItem.setChannelId(channelId);
						pushMessageItem.setDeviceId(devID);
						pushMessageItem.setId(0);
						// The id 0 and type 2 set here appear as the sixth and seventh fields of
						// the stored record.
						pushMessageItem.setPushType(2);	// push type默认为2
						pushMessageItem.setUid("");
						if(pushMessageItem != null){
							handlePushmsg(PushTestService.this, pushMessageItem, holder);
						}
						// The counter is raised before the next round is queued, 500 ms later; the
						// chain continues only while startPush is still true when that message is
						// handled.
						mPushId++;
						mHandler.sendEmptyMessageDelayed(0x1001, 500);
					}
					break;
				default:
					break;	
			}
			
		}
	};
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// A positive id left by an earlier startPush call restarts the cycle after 2000 ms.
		devID = getSharedPreferences("simlutePush",Context.MODE_PRIVATE).getInt("deviceId", -1);
		if(devID > 0){
			startPush = true;
			mHandler.sendEmptyMessageDelayed(0x1001, 2000);
		}
		Log.i(TAG,"PushTestService->onCreate,devID=" + devID);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i(TAG,"PushTestService->onDestroy");
		startPush = false;
		// Dropping the pending message ensures that no round runs after the service is destroyed.
		mHandler.removeMessages(0x1001);
		if(null != instance){
			instance = null;
		}
	}
	
	// Saves the id so a recreated service resumes, then queues the first round after 2 s; each
	// call queues another message, so calling it while a cycle is running starts a second chain of
	// rounds.
	public void startPush(int devId){
		Log.i(TAG,"PushTestService->startPush,devID=" + devId);
		startPush = true;
		devID = devId;
		SharedPreferences.Editor mEditor = getSharedPreferences("simlutePush", Context.MODE_PRIVATE).edit();
		mEditor.putInt("deviceId", devId);
		mEditor.commit();
		mHandler.sendEmptyMessageDelayed(0x1001, 2000);
	}
	
	// Queued messages are not removed here; the pending one sees startPush as false and does not
	// re-post, and the stored id of -1 stops a recreated service from restarting.
	public void stopPush(){
		Log.i(TAG,"PushTestService->stopPush");
		startPush = false;
		devID = -1;
		mPushId = 0;
		SharedPreferences.Editor mEditor = getSharedPreferences("simlutePush", Context.MODE_PRIVATE).edit();
		mEditor.putInt("deviceId", -1);
		mEditor.commit();
	}
	
	private void handlePushmsg(Context context,PushItem pushMessageItem,PushMsgHolder holder){
		isVTOCallEvent = false;
		int mPushType = pushMessageItem.getPushType();	// 获取推送消息的类型
		PushMessageManager.instance(context).checkMsgNum();
		String msg = packageAndSavePushMsg(context, holder, pushMessageItem);		// 保存到存放消息的缓存中
		showNotification(holder, mPushType, msg);
	}
	
	// Records are stored under numbered keys "0", "1", and so on, with "last" as the next free
	// index; for example, with last = 4 the record goes to key "4" and last becomes 5, and "first"
	// is written as 0 only when the very first record makes last equal 1.
	private String packageAndSavePushMsg(Context context, PushMsgHolder holder, PushItem pushItem)
	{
		SharedPreferences preference = context.getSharedPreferences(PREFERENCE, 
				Context.MODE_PRIVATE);
		int last = preference.getInt("last", 0);
		SharedPreferences.Editor editor = preference.edit();
		String msg = null;
		// The simulated string always carries VideoMotion, so rounds started by the handler take
		// the final branch, giving "<name>::devID::chn::VideoMotion::time::0::2::last::0".
		if(holder.mStrAlarmType.equals("NoAnswerCall"))
		{
			isVTOCallEvent = true;
			String strChannelId = pushMsg[5];
			String strSnapPic = pushMsg[6];
			msg = holder.mStrDevName + "::" + holder.mDeviceId + "::" + holder.mStrChnNum
					+ "::" + holder.mStrAlarmType + "::" + holder.mStrDateTime + "::" 
					+ pushItem.getId() + "::" + pushItem.getPushType() + "::" + last + "::"
					+ strChannelId + "::" + strSnapPic + "::0";
		}
		else if(holder.mStrAlarmType.equals("CallNoAnswered")){
			isVTOCallEvent = true;
			String strChannelId = pushMsg[5];
			msg = holder.mStrDevName + "::" + holder.mDeviceId + "::" + holder.mStrChnNum
					+ "::" + holder.mStrAlarmType + "::" + holder.mStrDateTime + "::" 
					+ pushItem.getId() + "::" + pushItem.getPushType() + "::" + last + "::"
					+ "0::" + strChannelId + "::" + "0";
		}
		else
		{
			msg = holder.mStrDevName + "::" + holder.mDeviceId + "::" + holder.mStrChnNum
					+ "::" + holder.mStrAlarmType + "::" + holder.mStrDateTime + "::" 
					+ pushItem.getId() + "::" + pushItem.getPushType() + "::" + last + "::"
					+ "0";
		}
		
		Log.d(TAG, "deal message : " + msg);
		// The record's own index is embedded in it before last is incremented, so every record
		// names the key it is stored under.
		editor.putString(String.valueOf(last), msg);
		++last;
		if (last == 1) {
			editor.putInt("first", 0);
		} 
		editor.putInt("last", last);
		editor.commit();
		return msg;
	}
	
	// Splits on "::" only, so the single colons in the time stay inside field 4; the input needs
	// at least five fields, otherwise indexing throws ArrayIndexOutOfBoundsException.
	private String[] parsePushMsg(String msg,PushMsgHolder holder){
		String[] result = msg.split("::");
		holder.mStrDevName = result[0];
		holder.mDeviceId = devID;
		holder.mStrUID = result[1];
		holder.mStrChnNum = result[2];
		holder.mStrAlarmType = result[3];
		holder.mStrDateTime = result[4];
		return result;
	}
	
	// Static, so it is shared with any instance; it is notified after each notification is posted.
	public static void setReciveListener(C2DMReciveListenter listener){
		mListener = listener;
	}
	
	// The first Notification object only supplies its time and defaults to the builder and is then
	// replaced.
	private void showNotification(PushMsgHolder holder, int type, String msg){
		String alarmStr = StringUtility.getAlarmStringByType(this, holder.mStrAlarmType);
		String tickerText = alarmStr + "    " + holder.mStrDevName;
		NotificationManager mNotificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		Notification notification = new Notification(R.drawable.icon, tickerText,System.currentTimeMillis());
		// Android reads this pattern as a 100 ms wait, 250 ms of vibration, a 100 ms pause and
		// then 500 ms of vibration.
		long[] vibrate = {100, 250, 100, 500}; 
		notification.vibrate = vibrate;
		notification.defaults = Notification.DEFAULT_SOUND;
		Intent mIntent = new Intent();
		mIntent.putExtra("type", true);
		mIntent.putExtra("msg", msg);
		mIntent.putExtra("pushType", type);
		if(isVTOCallEvent){
			mIntent.putExtra("NoAnswerCall", true);
		}
		// A new-task flag is needed to start an activity from a service context, and clear-top
		// reuses an existing MainActivity instead of stacking another one.
		mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mIntent.setClass(this, MainActivity.class);
		// With request code 0 and FLAG_UPDATE_CURRENT, the same pending intent is reused and its
		// extras are replaced by the newest message.
		PendingIntent pendingIntent = PendingIntent.getActivity(
				this, 0, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification = new Notification.Builder(this).setSmallIcon(R.drawable.icon).setTicker(tickerText).setWhen(notification.when).setVibrate(vibrate).setDefaults(notification.defaults).setContentTitle(holder.mStrDateTime).setContentText(tickerText).setContentIntent(pendingIntent).build();
		//将此通知栏发出去
		mNotificationManager.notify(R.string.app_name, notification);
		
		if(mListener != null){
			mListener.onReceive();
		}
	}
	
	// Returns a time such as "yyyy-MM-dd HH:mm:ss"; java.sql.Date extends java.util.Date, so
	// SimpleDateFormat accepts it.
	protected String getCurrentTime(){
		long sysTime = System.currentTimeMillis();
		Date _date = new Date(sysTime);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return format.format(_date);
	}

}
