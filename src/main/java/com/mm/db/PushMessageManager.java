/*
 * Keeps push alarm messages in the SharedPreferences file named by SHSRED_PUSH_MESSAGE, each
 * stored as a "::"-separated string under its own key. Two int entries, first and last, sit beside
 * them and mark the range of message keys. Readers split each value and take fields by position: 1
 * is the device id, 3 the alarm type, 4 the alarm time, 5 the alarm id and 8 the read flag.
 * Deletions also remove image folders on external storage, built from the package name, a pushId
 * preference and those fields. Instance methods are synchronized on the object, and
 * instance(Context) hands out one shared object.
 */
package com.mm.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.mm.logic.utility.SDCardUtil;
import com.mm.logic.utility.TimeUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class PushMessageManager {

    /**
     * Stores the context and opens the preferences file with mode 0, which is
     * Context.MODE_PRIVATE.
     */
    public PushMessageManager(Context context)
    {
        mContext=context;
        mPrefs = mContext.getSharedPreferences(SHSRED_PUSH_MESSAGE, 0);
    }

    /**
     * Removes every message whose second field equals deviceId and deletes its push image folder
     * and its face picture folder. The first and last keys are skipped because they hold ints, not
     * message strings. Each message value must have at least six "::" fields.
     */
    public synchronized void deleteMsgByDeviceId(int deviceId)
    {
        SharedPreferences.Editor editor = mPrefs.edit();
        Map<String, ?> msgsMap=mPrefs.getAll();
        for (Map.Entry<String, ?> entry : msgsMap.entrySet())
        {
            if(entry.getKey().equals("first") || entry.getKey().equals("last"))
            {
                continue;
            }
            String values = (String) entry.getValue();
            String[] tmp = values.split("::");
            int msgdeviceId=Integer.parseInt(tmp[1]);
            if(msgdeviceId!=deviceId)
            {
                continue;
            }
            editor.remove(entry.getKey());
            editor.commit();
            
            String alarmTime=tmp[4];
            String alarmId=tmp[5];
            
            String packageName=mContext.getPackageName();
            // lastIndexOf keeps the dot, so for the package com.example.app the folder is .app and
            // the path starts sdcard/.app/pushImage/.
            int index=packageName.lastIndexOf(".");
            String folder=packageName.substring(index);
            String sdcardPath="sdcard/"+folder+"/pushImage/";
            SharedPreferences devicePref=mContext.getSharedPreferences("demoDevice", 0);
            String pushId=devicePref.getString("pushId", null);
            sdcardPath=sdcardPath+pushId+"/";
            
            // TimeUtils reformats the alarm time with the pattern yyyy-MM-dd HH:mm:ss to build the
            // last folder name.
            sdcardPath=sdcardPath+alarmId+"/"+TimeUtils.getConStringByString(alarmTime, "yyyy-MM-dd HH:mm:ss")+"/";
            SDCardUtil.deleteFolder(sdcardPath);

            sdcardPath = SDCardUtil.getFacePicturePath(mContext) + alarmId + "/";
            SDCardUtil.deleteFolder(sdcardPath);
        }
    }
    
    /**
     * Removes messages by alarm type. all removes every message, a specific name removes the
     * messages with that type, and other removes those that are neither FaceDetection nor
     * VideoMotion. When the argument is other, a message whose type is literally other is removed
     * by the exact-match branch.
     */
    public synchronized void detMsgsByAlarmType(String type)
    {

        Map<String, ?> msgsMap=mPrefs.getAll();
        Iterator it = msgsMap.entrySet().iterator();
        SharedPreferences.Editor editor = mPrefs.edit();
        while (it.hasNext())
        {
            Map.Entry<String, ?> entry= (Map.Entry<String, ?>) it.next();
            if(entry.getKey().equals("first") || entry.getKey().equals("last"))
            {
                continue;
            }
            String values = (String) entry.getValue();
            String[] tmp = values.split("::");
            String msgType=tmp[3];
            if(type.equals("all") || msgType.equals(type))
            {
                editor.remove(entry.getKey());
                editor.commit();
            }
            else if(type.equals("other"))
            {
                if(!msgType.equals("FaceDetection") && !msgType.equals("VideoMotion"))
                {
                    editor.remove(entry.getKey());
                    editor.commit();
                }
            }
        }
    }

    /**
     * Returns the raw stored strings using the same type rules as detMsgsByAlarmType. The order
     * follows the map's iteration and is not sorted by key.
     */
    public synchronized ArrayList<String> getMsgsByAlarmType(String type)
    {
        ArrayList<String> listMsg=new ArrayList<String>();
        Map<String, ?> msgsMap=mPrefs.getAll();

        for (Map.Entry<String, ?> entry : msgsMap.entrySet())
        {
            if(entry.getKey().equals("first") || entry.getKey().equals("last"))
            {
                continue;
            }
            String values = (String) entry.getValue();
            String[] tmp = values.split("::");
            String msgType=tmp[3];
            if(type.equals("all") || msgType.equals(type))
            {
                listMsg.add(values);
            }
            else if(type.equals("other"))
            {
                if(!msgType.equals("FaceDetection") && !msgType.equals("VideoMotion"))
                {
                    listMsg.add(values);
                }
            }
        }
        return listMsg;
    }

    /**
     * Counts messages whose ninth field is "0", skipping the two counter keys.
     */
    public synchronized int getUnReadNum()
    {
        int num=0;
        Map<String, ?> msgsMap=mPrefs.getAll();
        for (Map.Entry<String, ?> entry : msgsMap.entrySet())
        {
            if(entry.getKey().equals("first") || entry.getKey().equals("last"))
            {
                continue;
            }
            String values = (String) entry.getValue();
            String[] tmp = values.split("::");
            String isRead=tmp[8];
            if(isRead.equals("0"))
            {
                num++;
            }
        }
        return num;
    }

    /**
     * Trims the oldest message once the file holds MESSAGECOUNT entries. The size includes the
     * first and last keys when they are present, so with both stored the trim starts at 50
     * messages. It scans upward from first to the lowest key that still exists. For example, with
     * first 3, last 60 and keys 3 and 4 gone, it removes key 5 and saves first as 6. Only one
     * message goes per call.
     */
    public synchronized void checkMsgNum()
    {
        int first=mPrefs.getInt("first", 0);
        int last=mPrefs.getInt("last", 0);
        SharedPreferences.Editor editor = mPrefs.edit();
        Map<String, ?> msgsMap=mPrefs.getAll();
        int currentSize= msgsMap.size();
        if(currentSize>=MESSAGECOUNT)
        {
            Log.d("C2DM", "over count");
            while(true)
            {
                if(msgsMap.containsKey(String.valueOf(first)))
                {
                	break;
                }
                else
                {
                	// If no key between first and last exists, first ends at last plus one, get
                	// returns null and the else branch logs.
                	if(++first>last)
                	{
                		break;
                	}
                }		
            }
            String values=(String) msgsMap.get(String.valueOf(first));
            if(values!=null)
            {
                String[] tmp = values.split("::");
                String alarmTime=tmp[4];
                String alarmId=tmp[5];
                
                String packageName=mContext.getPackageName();
                int index=packageName.lastIndexOf(".");
                String folder=packageName.substring(index);
                String sdcardPath="sdcard/"+folder+"/pushImage/";
                SharedPreferences devicePref=mContext.getSharedPreferences("demoDevice", 0);
                String pushId=devicePref.getString("pushId", null);
                sdcardPath=sdcardPath+pushId+"/";
                
                sdcardPath=sdcardPath+alarmId+"/"+TimeUtils.getConStringByString(alarmTime, "yyyy-MM-dd HH:mm:ss")+"/";
                SDCardUtil.deleteFolder(sdcardPath);
                editor.remove(String.valueOf(first));
                first++;
                editor.putInt("first", first);
                editor.commit();
            }   
            else
            {
                Log.d("C2DM", "delete push msg error");
            }
        }
    }

    /**
     * The context from the first call is kept, and contexts passed on later calls are ignored.
     */
    public static synchronized PushMessageManager instance(Context context)
    {
        if(messageManager == null)
        {
            messageManager = new PushMessageManager(context);
        }
        return messageManager;
    }
    

    private static PushMessageManager messageManager;
	/**
	 * Threshold compared against the size of the whole preference map, counter keys included.
	 */
	private final static int MESSAGECOUNT = 52;
    private static final String SHSRED_PUSH_MESSAGE = "pushMessage";
    private Context mContext;
    private SharedPreferences mPrefs;
}
